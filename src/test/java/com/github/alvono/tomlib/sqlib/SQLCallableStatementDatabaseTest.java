package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.sql.Types;
import java.util.AbstractMap.SimpleEntry;
import org.junit.jupiter.api.Test;

class SQLCallableStatementDatabaseTest {

    enum Call implements ISQLKey {
        ADD("{? = call tomlib_add(?, ?)}"),
        LABEL("{? = call tomlib_label(?, ?)}"),
        UNKNOWN("{? = call tomlib_add(1, 2)}");

        private final String sql;

        Call(String sql) {
            this.sql = sql;
        }

        @Override
        public String getSQL() {
            return sql;
        }
    }

    @Test
    void callsFunctionsWithPlainTypedAndNullParameters() throws Exception {
        try (SQLDatabase setup = new SQLDatabase(DRIVER_CLASS, DRIVER)) {
            setup.connect(URL, USER, PASSWORD);
            setup.execute(() -> "CREATE OR REPLACE FUNCTION tomlib_add(a integer, b integer) RETURNS integer"
                    + " AS 'SELECT a + b' LANGUAGE SQL");
            setup.execute(() -> "CREATE OR REPLACE FUNCTION tomlib_label(n integer, s varchar) RETURNS varchar"
                    + " AS 'SELECT n || '':'' || coalesce(s, ''none'')' LANGUAGE SQL");
        }
        SQLCallableStatementDatabase<Call> db = new SQLCallableStatementDatabase<>(DRIVER_CLASS, DRIVER, Call.ADD, Call.LABEL);
        assertThrows(SQLNoConnectionException.class, () -> db.executeCall(Call.ADD, Types.INTEGER, 2, 3));
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            assertEquals(5, db.executeCall(Call.ADD, Types.INTEGER, 2, 3));
            assertEquals("7:x", db.executeTypeSpecificCall(Call.LABEL, Types.VARCHAR,
                    new SimpleEntry<Integer, Object>(Types.INTEGER, 7), new SimpleEntry<Integer, Object>(Types.VARCHAR, "x")));
            assertEquals("7:none", db.executeTypeSpecificCall(Call.LABEL, Types.VARCHAR,
                    new SimpleEntry<Integer, Object>(Types.INTEGER, 7), new SimpleEntry<Integer, Object>(Types.VARCHAR, null)));
            assertThrows(SQLPreparedQueryNotDefinedException.class, () -> db.executeCall(Call.UNKNOWN, Types.INTEGER));
        } finally {
            db.close();
        }
    }
}
