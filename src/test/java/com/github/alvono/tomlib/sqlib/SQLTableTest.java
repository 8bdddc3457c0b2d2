/*
 * Checks SQLTable against the PostgreSQL database from TestDb. A table built from a column map or
 * from a name takes columns with addColumn, creates itself, makes rows holding a value per column,
 * inserts them and selects with an optional criterion.
 */
package com.github.alvono.tomlib.sqlib;

import static com.github.alvono.tomlib.sqlib.TestDb.*;
import static org.junit.jupiter.api.Assertions.*;

import java.sql.JDBCType;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import org.junit.jupiter.api.Test;

class SQLTableTest {

    @Test
    void createsTableAndInsertsAndSelectsRows() throws Exception {
        try (SQLDatabase db = new SQLDatabase(DRIVER_CLASS, DRIVER)) {
            db.connect(HOST, NAME, USER, PASSWORD);
            db.execute(() -> "DROP TABLE IF EXISTS tomlib_table");
            SQLColumn id = new SQLColumn("ID", JDBCType.INTEGER);
            Map<String, SQLColumn> columns = new LinkedHashMap<>();
            columns.put(id.getName(), id);
            SQLTable table = new SQLTable(columns, "tomlib_table", db);
            SQLColumn name = new SQLColumn("name", JDBCType.VARCHAR, 20);
            table.addColumn(name);
            table.addColumn(new SQLColumn("Name", JDBCType.INTEGER));
            // The column names show lowercased, and "Name" does not replace "name": the earlier
            // VARCHAR column stays and the order is kept.
            assertEquals("[id:INTEGER, name:VARCHAR]", table.getColumns().values().toString());
            // addColumn ties the column to the table.
            assertSame(table, name.getTable());
            table.createTable();

            SQLRow row = table.createRow();
            // A new row holds 0 for the INTEGER column and a present null for the VARCHAR one.
            assertEquals(0, row.getValues().get(id));
            assertTrue(row.getValues().containsKey(name));
            assertNull(row.getValues().get(name));
            // This first row goes in as (0, NULL).
            row.insert();
            row = table.createRow();
            row.getValues().put(id, 1);
            row.getValues().put(name, "ann");
            row.insert();

            // Only the second row has a name, so one row comes back.
            try (ResultSet set = table.select("name IS NOT NULL", "id", "name")) {
                assertTrue(set.next());
                assertEquals(1, set.getInt("id"));
                assertEquals("ann", set.getString("name"));
                assertFalse(set.next());
            }
            // A null criterion selects both rows.
            try (ResultSet set = table.select(null, "name")) {
                assertTrue(set.next());
                assertTrue(set.next());
            }

            SQLTable named = new SQLTable("tomlib_table", db);
            named.addColumn(id);
            assertEquals(0, named.createRow().getValues().get(id), "a table made by name takes columns");
        }
    }
}
