/*
 * An unchecked exception extending RuntimeException, so methods may throw it without declaring it;
 * its constructors hand an optional message and cause to the superclass.
 */
package com.github.alvono.tomlib.sqlib.exceptions;

public class SQLPreparedQueryNotDefinedException extends RuntimeException
{
    public SQLPreparedQueryNotDefinedException()
    {
    }

    public SQLPreparedQueryNotDefinedException(String message)
    {
        super(message);
    }

    public SQLPreparedQueryNotDefinedException(String message, Throwable cause)
    {
        super(message, cause);
    }

    public SQLPreparedQueryNotDefinedException(Throwable cause)
    {
        super(cause);
    }
}
