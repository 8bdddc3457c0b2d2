/*
 * A fixed-capacity stack backed by an array. tos counts the stored elements and indexes the next
 * free slot; push throws StackFullException at capacity, and pop or peek throw StackEmptyException
 * when the stack is empty.
 */
package com.github.alvono.tomlib.storage;

import com.github.alvono.tomlib.storage.exceptions.StackEmptyException;
import com.github.alvono.tomlib.storage.exceptions.StackFullException;

import java.util.Arrays;

public class Stack<T>
{
    public Stack(int capacity)
    {
        this.stack = (T[]) (new Object[capacity]);
        this.tos = 0;
    }

    protected final T[] stack;

    public boolean isEmpty()
    {
        return tos == 0;
    }

    protected int tos;

    /**
     * Call it without arguments: the compiler then passes an empty array of the caller's T,
     * whose class gives the returned array its type.
     */
    public T[] toArray(T... type)
    {
        // Copies only the first tos slots, bottom first, so the top of the stack is the last
        // element.
        return Arrays.copyOf(stack, tos, (Class<T[]>) type.getClass());
    }

    public boolean isFull()
    {
        return tos == stack.length;
    }

    public void push(T value)
    {
        if (isFull()) throw new StackFullException();
        stack[tos++] = value;
    }

    public T pop()
    {
        if (isEmpty()) throw new StackEmptyException();
        return stack[--tos];
    }

    public String toString()
    {
        String str = "[";
        for (int i = 0; i < tos; i++)
        {
            // Elements 1 and 2 give "[1,2]", with no space after commas; the closing bracket is
            // added together with the last element.
            str += String.format("%s%s", stack[i], (i == tos - 1) ? "]" : ",");
        }
        // With no elements the loop adds nothing, so this produces "[]".
        if (tos == 0) str += "]";
        return str;
    }

    public T peek()
    {
        if (isEmpty()) throw new StackEmptyException();
        return stack[tos - 1];
    }
}
