/*
 * Describes a table as a name, its database and a map from column name to column, and runs
 * statements on that database's connection. addColumn ties each new column back to this table.
 * createRow builds an SQLRow whose values map follows the same column order, and SQLRow.insert
 * turns that map into an INSERT. createTable and select build their SQL from the same names.
 */
package com.github.alvono.tomlib.sqlib;

import java.sql.JDBCType;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedHashMap;
import java.util.Map;

public class SQLTable
{
    public SQLTable(Map<String, SQLColumn> columns, String name, SQLDatabase database)
    {
        this.columns = columns;
        this.name = name;
        this.database = database;
    }

    public SQLTable(String name, SQLDatabase database)
    {
        // Insertion order is kept here, which createTable relies on to choose the first column as
        // the primary key and which createRow copies into each row.
        this.columns = new LinkedHashMap<>();
        this.name = name;
        this.database = database;
    }

    //<editor-fold desc="Object">
    private Map<String, SQLColumn> columns;
    private String name;
    private SQLDatabase database;
    //</editor-fold>

    //<editor-fold desc="Getter and Setter">
    public Map<String, SQLColumn> getColumns()
    {
        return this.columns;
    }

    public void setColumns(Map<String, SQLColumn> columns)
    {
        this.columns = columns;
    }

    public String getName()
    {
        return this.name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public SQLDatabase getDatabase()
    {
        return this.database;
    }

    public void setDatabase(SQLDatabase database)
    {
        this.database = database;
    }
    //</editor-fold>

    public ResultSet select(String criteria, String... colnames) throws SQLException
    {
        String sql = SQLStrings.getSelect(name, criteria, colnames);
        Statement s = this.database.getConnection().createStatement();
        try
        {
            ResultSet set = s.executeQuery(sql);
            // the statement stays open until the caller closes the result set
            s.closeOnCompletion();
            return set;
        } catch (SQLException | RuntimeException e)
        {
            // On failure no result set exists to close the statement, so it is closed here; any
            // close failure is attached as suppressed and the original exception is rethrown.
            try
            {
                s.close();
            } catch (SQLException e1)
            {
                e.addSuppressed(e1);
            }
            throw e;
        }
    }

    public void createTable() throws SQLException
    {
        String updateString =
                "CREATE TABLE " + name + '\n' +
                        "(\n";

        // Each entry becomes "name TYPE(length),\n", with the length part left out when it is 0.
        // reduce starts from the CREATE TABLE header, and every column line ends in a comma
        // because the constraint line follows it.
        updateString = this.columns.entrySet()
                .stream()
                .map((ent) ->

                        ent.getKey() + " " + ent.getValue().getType()
                                + ((ent.getValue().getLength() == 0) ? "" : ("(" + ent.getValue().getLength() + ")"))
                                + ",\n")
                .reduce(updateString, String::concat);

        // The first key in map order becomes the primary key; an empty column map makes next()
        // throw NoSuchElementException.
        updateString += "CONSTRAINT " + this.name + "_pkey PRIMARY KEY (" + this.columns.keySet().iterator().next() + ")\n)";

        System.out.println(updateString);

        try (Statement s = this.database.getConnection().createStatement())
        {
            s.execute(updateString);
        }
    }

    public SQLRow createRow()
    {
        SQLRow row = new SQLRow();
        row.setTable(this);
        Map<SQLColumn, Object> map = new LinkedHashMap<>();
        this.columns.values()
                .stream()
                .forEach
                        (
                                (col) ->
                                {
                                    // INTEGER columns start at 0 and all others at null, so
                                    // inserting an untouched row writes 0 for those columns and
                                    // null elsewhere.
                                    if (col.getType() == JDBCType.INTEGER)
                                    {
                                        map.put(col, 0);
                                    } else
                                    {
                                        map.put(col, null);
                                    }
                                }
                        );
        row.setValues(map);
        return row;
    }

    public void addColumn(SQLColumn col)
    {
        // A column already among the values is skipped; otherwise it is keyed by its name, so a
        // different column with the same name replaces the earlier entry.
        if (this.columns.values().contains(col)) return;

        col.setTable(this);

        this.columns.put(col.getName(), col);
    }
}
