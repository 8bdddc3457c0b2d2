/*
 * Checks SQLPreparedStatementDatabase, which only runs the keys given to its constructor. It binds
 * parameters three ways: values in order, parallel arrays of 1-based parameter indices and values,
 * or a map from index to value. Arrays of different lengths throw ArrayNotSameSizeException. Uses
 * the PostgreSQL database from TestDb.
 */
package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.ArrayNotSameSizeException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.sql.ResultSet;
import java.util.Collections;
import org.junit.jupiter.api.Test;

class SQLPreparedStatementDatabaseTest {

    private static final ISQLKey DROP = () -> "DROP TABLE IF EXISTS tomlib_prepared";
    private static final ISQLKey CREATE = () -> "CREATE TABLE tomlib_prepared (id INTEGER, name VARCHAR(20))";
    private static final ISQLKey INSERT = () -> "INSERT INTO tomlib_prepared VALUES (?, ?)";
    private static final ISQLKey NAME_OF = () -> "SELECT name FROM tomlib_prepared WHERE id = ?";
    private static final ISQLKey UNKNOWN = () -> "SELECT 1";

    /**
     * Moves to the first row and returns its first column.
     */
    private static String first(ResultSet set) throws Exception {
        assertTrue(set.next());
        return set.getString(1);
    }

    @Test
    void runsPreparedKeysWithVarargsIndexArraysAndMaps() throws Exception {
        SQLPreparedStatementDatabase<ISQLKey> db = new SQLPreparedStatementDatabase<>(DRIVER_CLASS, DRIVER,
                DROP, CREATE, INSERT, NAME_OF);
        assertThrows(SQLNoConnectionException.class, () -> db.executeUpdate(DROP));
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            // DROP and CREATE are registered keys too, so execute runs them with no parameters.
            db.execute(DROP);
            db.execute(CREATE);
            assertEquals(1, db.executeUpdate(INSERT, 1, "ann"));
            // Index 2 gets "bob" and index 1 gets 2, so the row is (2, "bob"); indices need not
            // come in order.
            assertEquals(1, db.executeUpdate(INSERT, new int[] {2, 1}, new Object[] {"bob", 2}));
            assertEquals("ann", first(db.executeQuery(NAME_OF, 1)));
            assertEquals("bob", first(db.executeQuery(NAME_OF, new int[] {1}, new Object[] {2})));
            // The map binds value 1 to parameter 1, so this finds ann.
            assertEquals("ann", first(db.executeQuery(NAME_OF, Collections.singletonMap(1, (Object) 1))));

            // UNKNOWN is a valid query, but it was not passed to the constructor.
            assertThrows(SQLPreparedQueryNotDefinedException.class, () -> db.executeQuery(UNKNOWN));
            // Two indices against one value, and below one index against no value, both throw.
            assertThrows(ArrayNotSameSizeException.class,
                    () -> db.executeUpdate(INSERT, new int[] {1, 2}, new Object[] {3}));
            assertThrows(ArrayNotSameSizeException.class,
                    () -> db.executeQuery(NAME_OF, new int[] {1}, new Object[0]));
        } finally {
            db.close();
        }
    }
}
