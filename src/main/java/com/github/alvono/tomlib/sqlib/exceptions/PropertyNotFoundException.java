/*
 * An unchecked exception, so methods may throw it without declaring it; each of its four
 * constructors hands its message and cause unchanged to RuntimeException.
 */
package com.github.alvono.tomlib.sqlib.exceptions;

public class PropertyNotFoundException extends RuntimeException
{
    public PropertyNotFoundException()
    {
    }

    public PropertyNotFoundException(String message)
    {
        super(message);
    }

    public PropertyNotFoundException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public PropertyNotFoundException(Throwable cause)
    {
        super(cause);
    }
}
