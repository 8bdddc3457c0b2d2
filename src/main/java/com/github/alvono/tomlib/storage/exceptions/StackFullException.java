/*
 * An unchecked exception whose message is always "Stack is full".
 */
package com.github.alvono.tomlib.storage.exceptions;

public class StackFullException extends RuntimeException
{
    public String getMessage()
    {
        return "Stack is full";
    }
}
