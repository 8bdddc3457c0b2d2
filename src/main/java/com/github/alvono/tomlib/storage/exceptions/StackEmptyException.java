/*
 * An unchecked exception whose message is always "Stack is empty".
 */
package com.github.alvono.tomlib.storage.exceptions;

public class StackEmptyException extends RuntimeException
{
    public String getMessage()
    {
        return "Stack is empty";
    }
}
