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

    enum Key implements ISQLKey {
        DROP("DROP TABLE IF EXISTS tomlib_prepared"),
        CREATE("CREATE TABLE tomlib_prepared (id INTEGER, name VARCHAR(20))"),
        INSERT("INSERT INTO tomlib_prepared VALUES (?, ?)"),
        NAME_OF("SELECT name FROM tomlib_prepared WHERE id = ?"),
        UNKNOWN("SELECT 1");

        private final String sql;

        Key(String sql) {
            this.sql = sql;
        }

        @Override
        public String getSQL() {
            return sql;
        }
    }

    private static String first(ResultSet set) throws Exception {
        assertTrue(set.next());
        return set.getString(1);
    }

    @Test
    void runsPreparedKeysWithVarargsIndexArraysAndMaps() throws Exception {
        SQLPreparedStatementDatabase<Key> db = new SQLPreparedStatementDatabase<>(DRIVER_CLASS, DRIVER,
                Key.DROP, Key.CREATE, Key.INSERT, Key.NAME_OF);
        assertThrows(SQLNoConnectionException.class, () -> db.executeUpdate(Key.DROP));
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            db.execute(Key.DROP);
            db.execute(Key.CREATE);
            assertEquals(1, db.executeUpdate(Key.INSERT, 1, "ann"));
            assertEquals(1, db.executeUpdate(Key.INSERT, new int[] {2, 1}, new Object[] {"bob", 2}));
            assertEquals("ann", first(db.executeQuery(Key.NAME_OF, 1)));
            assertEquals("bob", first(db.executeQuery(Key.NAME_OF, new int[] {1}, new Object[] {2})));
            assertEquals("ann", first(db.executeQuery(Key.NAME_OF, Collections.singletonMap(1, (Object) 1))));

            assertThrows(SQLPreparedQueryNotDefinedException.class, () -> db.executeQuery(Key.UNKNOWN));
            assertThrows(ArrayNotSameSizeException.class,
                    () -> db.executeUpdate(Key.INSERT, new int[] {1, 2}, new Object[] {3}));
            assertThrows(ArrayNotSameSizeException.class,
                    () -> db.executeQuery(Key.NAME_OF, new int[] {1}, new Object[0]));
        } finally {
            db.close();
        }
    }
}
