/*
 * Checks SQLCachedStatementDatabase, which runs the SQL text of an ISQLKey on statements it hands
 * out and takes back. getStatement after releaseStatement returns the same Statement, and a
 * failing call still gives its statement back. Any call before connect or after close throws
 * SQLNoConnectionException. Needs the PostgreSQL database described by TestDb.
 */
package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import org.junit.jupiter.api.Test;

class SQLCachedStatementDatabaseTest {

    /**
     * Each key is a lambda, so ISQLKey has one abstract method, which yields the SQL text.
     */
    private static final ISQLKey DROP = () -> "DROP TABLE IF EXISTS tomlib_cached";
    private static final ISQLKey CREATE = () -> "CREATE TABLE tomlib_cached (id INTEGER)";
    private static final ISQLKey INSERT = () -> "INSERT INTO tomlib_cached VALUES (1), (2)";
    private static final ISQLKey COUNT = () -> "SELECT count(*) FROM tomlib_cached";
    private static final ISQLKey BAD = () -> "SELECT FROM no_such_table";

    @Test
    void runsKeysThroughReusedStatementsOnlyWhileConnected() throws Exception {
        SQLCachedStatementDatabase db = new SQLCachedStatementDatabase(DRIVER_CLASS, DRIVER);
        assertThrows(SQLNoConnectionException.class, () -> db.execute(DROP));
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            db.execute(DROP);
            db.execute(CREATE);
            // INSERT adds two rows, so the update count is 2.
            assertEquals(2, db.executeUpdate(INSERT));
            ResultSet set = db.executeQuery(COUNT);
            db.executeUpdate(INSERT);
            assertTrue(set.next(), "a later call leaves the query's result open");
            // The count reads 2, taken before the second INSERT raised the table to four rows.
            assertEquals(2, set.getInt(1));

            Statement s = db.getStatement();
            db.releaseStatement(s);
            assertSame(s, db.getStatement());
        } finally {
            db.close();
        }
        assertThrows(SQLNoConnectionException.class, db::getStatement);
    }

    @Test
    void failedSqlGivesItsStatementBack() throws Exception {
        try (SQLCachedStatementDatabase db = new SQLCachedStatementDatabase(DRIVER_CLASS, DRIVER)) {
            db.connect(HOST, NAME, USER, PASSWORD);
            Statement s = db.getStatement();
            db.releaseStatement(s);
            // Each of the three calls fails on the server and must hand s back, or the final
            // getStatement would not return it.
            assertThrows(SQLException.class, () -> db.execute(BAD));
            assertThrows(SQLException.class, () -> db.executeUpdate(BAD));
            assertThrows(SQLException.class, () -> db.executeQuery(BAD));
            assertSame(s, db.getStatement());
        }
    }
}
