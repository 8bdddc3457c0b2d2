/*
 * Holds one row's values, keyed by column, for a table and writes them as a single INSERT. insert
 * walks the map once to build the column list for SQLStrings.getInsertTemplate and the matching
 * parameter values, then binds them to a prepared statement on the table's database connection and
 * executes it.
 */
package com.github.alvono.tomlib.sqlib;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class SQLRow
{
    /**
     * Leaves table and values null, so both setters must be called before insert.
     */
    public SQLRow(){}

    private SQLTable table;
    private Map<SQLColumn, Object> values;

    public SQLRow(SQLTable table, Map<SQLColumn, Object> values)
    {
        this.table = table;
        this.values = values;
    }

    public SQLTable getTable()
    {
        return this.table;
    }

    public void setTable(SQLTable table)
    {
        this.table = table;
    }

    public Map<SQLColumn, Object> getValues()
    {
        return this.values;
    }

    public void setValues(Map<SQLColumn, Object> values)
    {
        this.values = values;
    }

    public void insert() throws SQLException
    {
        SQLColumn[] columns = new SQLColumn[values.size()];
        String[] valueNames = new String[values.size()];
        Object[] val = new Object[values.size()];

        int i = 0;
        // One pass fills three parallel arrays, so the i-th column name and the i-th placeholder
        // refer to the same value.
        for (Map.Entry<SQLColumn, Object> ent : values.entrySet())
        {
            columns[i] = ent.getKey();
            valueNames[i] = ent.getKey().getName();
            val[i] = ent.getValue();
            i++;
        }

        String insertString = SQLStrings.getInsertTemplate(table.getName(), valueNames);

        System.out.println(insertString);

        try (PreparedStatement s = table.getDatabase().getConnection().prepareStatement(insertString))
        {
            for (int j = 0; j < val.length; j++)
            {
                // A null gets a typed setNull when the column's type gives a vendor type number;
                // otherwise setObject receives the null, and j + 1 is used because JDBC parameters
                // start at 1.
                if (val[j] == null && columns[j].getType() != null && columns[j].getType().getVendorTypeNumber() != null)
                {
                    s.setNull(j + 1, columns[j].getType().getVendorTypeNumber());
                } else
                {
                    s.setObject(j + 1, val[j]);
                }
            }
            s.execute();
        }
    }
}
