/*
 * A subtype of SQLConnectionException whose constructors pass an optional message and cause to the
 * superclass, so handlers catching SQLConnectionException also catch it.
 */
package com.github.alvono.tomlib.sqlib.exceptions;

public class SQLConnectionPresentException extends SQLConnectionException
{
    public SQLConnectionPresentException()
    {
    }

    public SQLConnectionPresentException(String message)
    {
        super(message);
    }

    public SQLConnectionPresentException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SQLConnectionPresentException(Throwable cause)
    {
        super(cause);
    }
}
