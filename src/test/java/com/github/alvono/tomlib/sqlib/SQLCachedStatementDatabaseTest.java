package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;

import java.sql.ResultSet;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class SQLCachedStatementDatabaseTest {

    enum Key implements ISQLKey {
        DROP("DROP TABLE IF EXISTS tomlib_cached"),
        CREATE("CREATE TABLE tomlib_cached (id INTEGER)"),
        INSERT("INSERT INTO tomlib_cached VALUES (1), (2)"),
        COUNT("SELECT count(*) FROM tomlib_cached");

        private final String sql;

        Key(String sql) {
            this.sql = sql;
        }

        @Override
        public String getSQL() {
            return sql;
        }
    }

    @Test
    void runsKeysThroughReusedStatementsOnlyWhileConnected() throws Exception {
        SQLCachedStatementDatabase db = new SQLCachedStatementDatabase(DRIVER_CLASS, DRIVER);
        assertThrows(SQLNoConnectionException.class, () -> db.execute(Key.DROP));
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            db.execute(Key.DROP);
            db.execute(Key.CREATE);
            assertEquals(2, db.executeUpdate(Key.INSERT));
            ResultSet set = db.executeQuery(Key.COUNT);
            assertTrue(set.next());
            assertEquals(2, set.getInt(1));

            Statement s = db.getStatement();
            db.releaseStatement(s);
            assertSame(s, db.getStatement());
        } finally {
            db.close();
        }
        assertThrows(SQLNoConnectionException.class, db::getStatement);
    }
}
