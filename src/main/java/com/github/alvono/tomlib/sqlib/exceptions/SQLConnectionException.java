/*
 * A checked SQLException subtype, so a catch of SQLException also catches it; each of its four
 * constructors passes its message and cause straight to SQLException.
 */
package com.github.alvono.tomlib.sqlib.exceptions;

import java.sql.SQLException;

public class SQLConnectionException extends SQLException
{
    public SQLConnectionException()
    {
    }

    public SQLConnectionException(String message)
    {
        super(message);
    }

    public SQLConnectionException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SQLConnectionException(Throwable cause)
    {
        super(cause);
    }
}
