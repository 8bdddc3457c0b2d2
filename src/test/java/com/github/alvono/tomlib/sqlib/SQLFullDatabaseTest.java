/*
 * Checks SQLFullDatabase, which runs plain SQL through the standard methods, prepared keys from
 * its first array and callable keys from its second array on one connection. Like the cached
 * database, it lends and takes back Statement objects, keeps a query's result readable across
 * later calls and throws SQLNoConnectionException once closed. Uses the PostgreSQL database from
 * TestDb.
 */
package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.AbstractMap.SimpleEntry;
import org.junit.jupiter.api.Test;

class SQLFullDatabaseTest {

    private static final ISQLKey DROP = () -> "DROP TABLE IF EXISTS tomlib_full";
    private static final ISQLKey CREATE = () -> "CREATE TABLE tomlib_full (id INTEGER)";
    /**
     * tomlib_full_count(above) counts the rows whose id exceeds above.
     */
    private static final ISQLKey FUNCTION = () -> "CREATE OR REPLACE FUNCTION tomlib_full_count(above integer) RETURNS bigint"
            + " AS 'SELECT count(*) FROM tomlib_full WHERE id > above' LANGUAGE SQL";
    /**
     * The single ? takes the value given after the key to executePreparedUpdate.
     */
    private static final ISQLKey INSERT = () -> "INSERT INTO tomlib_full VALUES (?)";
    private static final ISQLKey IDS = () -> "SELECT id FROM tomlib_full ORDER BY id";

    private static final ISQLKey COUNT = () -> "{? = call tomlib_full_count(?)}";
    private static final ISQLKey BAD = () -> "SELECT FROM no_such_table";

    @Test
    void runsPlainPreparedAndCallableKeysOnOneConnection() throws Exception {
        SQLFullDatabase<ISQLKey, ISQLKey> db = new SQLFullDatabase<>(DRIVER_CLASS, DRIVER,
                new ISQLKey[] {INSERT, IDS}, new ISQLKey[] {COUNT});
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            db.standardExecute(DROP);
            db.standardExecute(CREATE);
            db.standardExecute(FUNCTION);
            // Each prepared insert adds one row, giving rows 1 and 2.
            assertEquals(1, db.executePreparedUpdate(INSERT, 1));
            assertEquals(1, db.executePreparedUpdate(INSERT, 2));
            ResultSet set = db.executePreparedQuery(IDS);
            assertTrue(set.next());
            assertEquals(1, set.getInt(1));
            // Ids 1 and 2 both exceed 0, so the count is 2; the bigint result comes back as a
            // Long, hence 2L.
            assertEquals(2L, db.executeCall(COUNT, Types.BIGINT, 0));
            // With above bound as INTEGER 1, only id 2 counts.
            assertEquals(1L, db.executeTypeSpecificCall(COUNT, Types.BIGINT, new SimpleEntry<Integer, Object>(Types.INTEGER, 1)));
            ResultSet count = db.standardExecuteQuery(() -> "SELECT count(*) FROM tomlib_full");
            // No id exceeds 2, so nothing is deleted and the earlier count still reads 2.
            db.standardExecuteUpdate(() -> "DELETE FROM tomlib_full WHERE id > 2");
            assertTrue(count.next(), "a later call leaves the query's result open");
            assertEquals(2, count.getInt(1));
        } finally {
            db.close();
        }
        assertThrows(SQLNoConnectionException.class, () -> db.standardExecute(DROP));
    }

    @Test
    void failedSqlGivesItsStatementBack() throws Exception {
        // No prepared or callable key is defined; this test uses only the standard methods.
        try (SQLFullDatabase<ISQLKey, ISQLKey> db = new SQLFullDatabase<>(DRIVER_CLASS, DRIVER, new ISQLKey[0], new ISQLKey[0])) {
            db.connect(HOST, NAME, USER, PASSWORD);
            Statement s = db.getStatement();
            db.releaseStatement(s);
            assertThrows(SQLException.class, () -> db.standardExecute(BAD));
            assertThrows(SQLException.class, () -> db.standardExecuteUpdate(BAD));
            assertThrows(SQLException.class, () -> db.standardExecuteQuery(BAD));
            // After three failed calls, the lent statement is still the one handed out.
            assertSame(s, db.getStatement());
        }
    }
}
