/*
 * An unchecked exception extending RuntimeException, so callers need not declare it; its
 * constructors pass an optional message and cause to the superclass.
 */
package com.github.alvono.tomlib.sqlib.exceptions;

public class ArrayNotSameSizeException extends RuntimeException
{
    public ArrayNotSameSizeException()
    {
    }

    public ArrayNotSameSizeException(String message)
    {
        super(message);
    }

    public ArrayNotSameSizeException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public ArrayNotSameSizeException(Throwable cause)
    {
        super(cause);
    }
}
