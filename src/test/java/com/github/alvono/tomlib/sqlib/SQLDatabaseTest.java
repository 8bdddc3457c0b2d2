/*
 * Checks SQLDatabase against the PostgreSQL database from TestDb. It connects by host and database
 * name, by JDBC URL, by an SQLDatabaseProperties or by the properties given to its constructor,
 * and a second connect while connected throws SQLConnectionPresentException. closeOpenStatements
 * closes the statements it has made, and getAllTables relies on a stored database name to list
 * tables with their columns.
 */
package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException;

import java.sql.JDBCType;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.Test;

class SQLDatabaseTest {

    private static final ISQLKey DROP = () -> "DROP TABLE IF EXISTS tomlib_person";
    private static final ISQLKey CREATE = () -> "CREATE TABLE tomlib_person (id INTEGER, name VARCHAR(20))";
    private static final ISQLKey INSERT = () -> "INSERT INTO tomlib_person VALUES (1, 'ann')";
    private static final ISQLKey SELECT = () -> "SELECT name FROM tomlib_person WHERE id = 1";

    @Test
    void runsKeysAndClosesTheirStatements() throws Exception {
        SQLDatabase db = new SQLDatabase(DRIVER_CLASS, DRIVER);
        try {
            db.connect(HOST, NAME, USER, PASSWORD);
            assertThrows(SQLConnectionPresentException.class, () -> db.connect(HOST, NAME, USER, PASSWORD));
            // DROP yields no result set, so execute returns false, as JDBC's Statement.execute
            // does.
            assertFalse(db.execute(DROP));
            db.execute(CREATE);
            assertEquals(1, db.executeUpdate(INSERT));
            ResultSet set = db.executeQuery(SELECT);
            assertTrue(set.next());
            assertEquals("ann", set.getString("name"));
            db.closeOpenStatements();
            // Closing a JDBC Statement also closes its ResultSet, which is how this set sees
            // closeOpenStatements.
            assertTrue(set.isClosed());
        } finally {
            db.close();
        }
        // After close, getConnection still returns the connection object, now closed.
        assertTrue(db.getConnection().isClosed());
    }

    @Test
    void connectsByUrlByPropertiesAndByStoredProperties() throws Exception {
        try (SQLDatabase db = new SQLDatabase(DRIVER_CLASS, DRIVER)) {
            db.connect(URL, USER, PASSWORD);
            assertThrows(SQLConnectionPresentException.class, () -> db.connect(URL, USER, PASSWORD));
        }
        // Here the driver name comes before the driver class, the reverse of the SQLDatabase
        // constructor.
        SQLDatabaseProperties prop = new SQLDatabaseProperties(DRIVER, DRIVER_CLASS, HOST, NAME, USER, PASSWORD);
        try (SQLDatabase db = new SQLDatabase(DRIVER_CLASS, DRIVER)) {
            db.connect(prop);
            assertEquals(NAME, db.getProp().getDatabaseName());
        }
        try (SQLDatabase db = new SQLDatabase(prop)) {
            // With no arguments, connect uses the properties passed to the constructor.
            db.connect();
            assertFalse(db.getConnection().isClosed());
        }
    }

    @Test
    void getAllTablesListsTheStoredDatabasesTablesWithTheirColumns() throws Exception {
        try (SQLDatabase db = new SQLDatabase(DRIVER_CLASS, DRIVER)) {
            db.connect(URL, USER, PASSWORD);
            db.execute(DROP);
            db.execute(CREATE);
            db.execute(() -> "DROP SCHEMA IF EXISTS tomlib_other CASCADE");
            db.execute(() -> "CREATE SCHEMA tomlib_other");
            db.execute(() -> "CREATE TABLE tomlib_other.tomlib_person (code TEXT)");
            assertTrue(db.getAllTables().isEmpty(), "no database name is stored");
            // disconnect frees the object for a new connect, this time by host and name, which
            // stores the name getAllTables needs.
            db.disconnect();
            db.connect(HOST, NAME, USER, PASSWORD);
            // Both schemas hold a tomlib_person, and each appears as its own SQLTable.
            List<SQLTable> persons = db.getAllTables().stream().filter(t -> t.getName().equals("tomlib_person"))
                    .collect(Collectors.toList());
            // Sorted, "[code]" comes before "[id, name]", so schema order does not matter.
            assertEquals("[[code], [id, name]]", persons.stream().map(t -> t.getColumns().keySet().toString())
                    .sorted().collect(Collectors.toList()).toString(), "each schema's table has its own columns");
            Map<String, SQLColumn> cols = persons.stream().map(SQLTable::getColumns).filter(c -> c.containsKey("id"))
                    .findFirst().get();
            assertEquals(JDBCType.INTEGER, cols.get("id").getType());
            // The VARCHAR(20) column is reported as JDBCType.OTHER, not VARCHAR.
            assertEquals(JDBCType.OTHER, cols.get("name").getType());
        }
    }
}
