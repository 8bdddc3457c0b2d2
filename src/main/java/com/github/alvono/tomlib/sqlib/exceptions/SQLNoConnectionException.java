/*
 * A subtype of SQLConnectionException; its constructors forward an optional message and cause
 * unchanged, so it is caught by any SQLConnectionException handler.
 */
package com.github.alvono.tomlib.sqlib.exceptions;

public class SQLNoConnectionException extends SQLConnectionException
{
    public SQLNoConnectionException()
    {
    }

    public SQLNoConnectionException(String message)
    {
        super(message);
    }

    public SQLNoConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SQLNoConnectionException(Throwable cause)
    {
        super(cause);
    }
}
