/*
 * Checks SQLCallableStatementDatabase, which only calls the keys given to its constructor.
 * executeCall binds plain arguments in order, executeTypeSpecificCall binds pairs of a
 * java.sql.Types code and a value, and the second argument names the type of the returned value. A
 * plain SQLDatabase first creates the two SQL functions in the PostgreSQL database from TestDb.
 */
package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.sql.Types;
import java.util.AbstractMap.SimpleEntry;
import org.junit.jupiter.api.Test;

class SQLCallableStatementDatabaseTest {

    /**
     * JDBC call escape syntax: the first ? receives the function's result and the others are its
     * arguments.
     */
    private static final ISQLKey ADD = () -> "{? = call tomlib_add(?, ?)}";
    private static final ISQLKey LABEL = () -> "{? = call tomlib_label(?, ?)}";
    /**
     * Not passed to the constructor, so calling it throws SQLPreparedQueryNotDefinedException.
     */
    private static final ISQLKey UNKNOWN = () -> "{? = call tomlib_add(1, 2)}";

    @Test
    void callsFunctionsWithPlainTypedAndNullParameters() throws Exception {
        try (SQLDatabase setup = new SQLDatabase(DRIVER_CLASS, DRIVER)) {
            setup.connect(URL, USER, PASSWORD);
            setup.execute(() -> "CREATE OR REPLACE FUNCTION tomlib_add(a integer, b integer) RETURNS integer"
                    + " AS 'SELECT a + b' LANGUAGE SQL");
            // coalesce turns a NULL s into 'none'; the doubled quotes are quotes inside the quoted
            // function body.
            setup.execute(() -> "CREATE OR REPLACE FUNCTION tomlib_label(n integer, s varchar) RETURNS varchar"
                    + " AS 'SELECT n || '':'' || coalesce(s, ''none'')' LANGUAGE SQL");
        }
        SQLCallableStatementDatabase<ISQLKey> db = new SQLCallableStatementDatabase<>(DRIVER_CLASS, DRIVER, ADD, LABEL);
        assertThrows(SQLNoConnectionException.class, () -> db.executeCall(ADD, Types.INTEGER, 2, 3));
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            assertEquals(5, db.executeCall(ADD, Types.INTEGER, 2, 3));
            assertEquals("7:x", db.executeTypeSpecificCall(LABEL, Types.VARCHAR,
                    new SimpleEntry<Integer, Object>(Types.INTEGER, 7), new SimpleEntry<Integer, Object>(Types.VARCHAR, "x")));
            // A null value with type VARCHAR reaches the function as SQL NULL, so 7 and none give
            // "7:none".
            assertEquals("7:none", db.executeTypeSpecificCall(LABEL, Types.VARCHAR,
                    new SimpleEntry<Integer, Object>(Types.INTEGER, 7), new SimpleEntry<Integer, Object>(Types.VARCHAR, null)));
            assertThrows(SQLPreparedQueryNotDefinedException.class, () -> db.executeCall(UNKNOWN, Types.INTEGER));
        } finally {
            db.close();
        }
    }
}
