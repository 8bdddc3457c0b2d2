package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;

import java.sql.ResultSet;
import java.sql.Types;
import java.util.AbstractMap.SimpleEntry;
import org.junit.jupiter.api.Test;

class SQLFullDatabaseTest {

    enum Key implements ISQLKey {
        DROP("DROP TABLE IF EXISTS tomlib_full"),
        CREATE("CREATE TABLE tomlib_full (id INTEGER)"),
        FUNCTION("CREATE OR REPLACE FUNCTION tomlib_full_count(above integer) RETURNS bigint"
                + " AS 'SELECT count(*) FROM tomlib_full WHERE id > above' LANGUAGE SQL"),
        INSERT("INSERT INTO tomlib_full VALUES (?)"),
        IDS("SELECT id FROM tomlib_full ORDER BY id");

        private final String sql;

        Key(String sql) {
            this.sql = sql;
        }

        @Override
        public String getSQL() {
            return sql;
        }
    }

    enum Call implements ISQLKey {
        COUNT;

        @Override
        public String getSQL() {
            return "{? = call tomlib_full_count(?)}";
        }
    }

    @Test
    void runsPlainPreparedAndCallableKeysOnOneConnection() throws Exception {
        SQLFullDatabase<Key, Call> db = new SQLFullDatabase<>(DRIVER_CLASS, DRIVER,
                new Key[] {Key.INSERT, Key.IDS}, new Call[] {Call.COUNT});
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            db.standardExecute(Key.DROP);
            db.standardExecute(Key.CREATE);
            db.standardExecute(Key.FUNCTION);
            assertEquals(1, db.executePreparedUpdate(Key.INSERT, 1));
            assertEquals(1, db.executePreparedUpdate(Key.INSERT, 2));
            ResultSet set = db.executePreparedQuery(Key.IDS);
            assertTrue(set.next());
            assertEquals(1, set.getInt(1));
            assertEquals(2L, db.executeCall(Call.COUNT, Types.BIGINT, 0));
            assertEquals(1L, db.executeTypeSpecificCall(Call.COUNT, Types.BIGINT, new SimpleEntry<Integer, Object>(Types.INTEGER, 1)));
            ResultSet count = db.standardExecuteQuery(() -> "SELECT count(*) FROM tomlib_full");
            assertTrue(count.next());
            assertEquals(2, count.getInt(1));
        } finally {
            db.close();
        }
        assertThrows(SQLNoConnectionException.class, () -> db.standardExecute(Key.DROP));
    }
}
