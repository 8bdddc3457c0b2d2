/*
 * Makes push and pop synchronized on the stack object; every other method is inherited from Stack
 * unchanged.
 */
package com.github.alvono.tomlib.storage;

public class BufferedStack<T> extends Stack<T>
{
    public BufferedStack(int capacity)
    {
        super(capacity);
    }

    @Override
    public synchronized T pop()
    {
        return super.pop();
    }

    @Override
    public synchronized void push(T value)
    {
        super.push(value);
    }
}
