/*
 * Builds SQL text by concatenating the table names, column names and criteria the caller passes
 * in; only getInsertTemplate emits ? placeholders for values. Each builder joins names with ", "
 * and appends the last one separately, so an empty names or colnames array throws
 * ArrayIndexOutOfBoundsException.
 */
package com.github.alvono.tomlib.sqlib;

public class SQLStrings
{
    public static String getSelect(String tablename, String criteria, String... names)
    {
        StringBuilder sql = new StringBuilder(SELECT + ' ');
        for (int i = 0; i < names.length - 1; i++)
        {
            sql.append(names[i]).append(", ");
        }
        // For ("t", "a=1", "x", "y") this gives "SELECT x, y FROM t WHERE a=1"; with null or empty
        // criteria the text ends with "t ".
        sql.append(names[names.length - 1])
                .append(' ')
                .append(FROM)
                .append(' ')
                .append(tablename)
                .append(' ')
                .append((criteria == null || criteria.isEmpty()) ? "" : (WHERE + ' ' + criteria));

        return sql.toString();
    }

    public static String getOrderSelect(String tablename, String criteria, String order, String... names)
    {
        StringBuilder sql = new StringBuilder(SELECT + ' ');
        for (int i = 0; i < names.length - 1; i++)
        {
            sql.append(names[i]).append(", ");
        }
        sql.append(names[names.length - 1])
                .append(' ')
                .append(FROM)
                .append(' ')
                .append(tablename)
                .append(' ')
                .append((criteria == null || criteria.isEmpty()) ? "" : (WHERE + ' ' + criteria + ' '))
                .append(ORDERBY)
                .append(" ")
                .append(order);

        return sql.toString();
    }

    public static String getInnerJoinSelect(String[] tablesnames, String on, String criteria, String... names)
    {
        StringBuilder sql = new StringBuilder(SELECT + ' ');
        for (int i = 0; i < names.length - 1; i++)
        {
            sql.append(names[i]).append(", ");
        }
        sql.append(names[names.length - 1])
                .append(' ')
                .append(FROM)
                .append(' ');
        for (int i = 0; i < tablesnames.length - 1; i++)
        {
            sql.append(tablesnames[i])
                    .append(' ')
                    .append(INNERJOIN)
                    .append(' ');

        }
        // Tables {"a", "b"} with on "a.id=b.id" give "a INNER JOIN b ON(a.id=b.id) "; only one ON
        // clause follows the last table, so with more than two tables every join shares that
        // single condition.
        sql.append(tablesnames[tablesnames.length - 1])
                .append(' ')
                .append(ON)
                .append('(')
                .append(on)
                .append(") ")
                .append((criteria == null || criteria.isEmpty()) ? "" : (WHERE + ' ' + criteria));

        return sql.toString();
    }

    public static String getInsertTemplate(String tablename, String... colnames)
    {
        StringBuilder sql = new StringBuilder(INSERTINTO + ' ');
        sql.append(tablename).append(" (");
        for (int i = 0; i < colnames.length - 1; i++)
        {
            sql.append(colnames[i]).append(", ");
        }
        sql.append(colnames[colnames.length - 1])
                .append(") ")
                .append(VALUES)
                .append(" (");
        // Writes one ? per column, for example "INSERT INTO t (a, b) VALUES (?, ?)" for columns a
        // and b.
        for (int i = 0; i < colnames.length - 1; i++)
        {
            sql.append('?').append(", ");
        }
        sql.append('?')
                .append(')');

        return sql.toString();
    }

    /**
     * These fields are public and not final, so assigning one changes every string built
     * afterwards.
     */
    public static String SELECT = "SELECT";
    public static String WHERE = "WHERE";
    public static String FROM = "FROM";
    public static String INNERJOIN = "INNER JOIN";
    public static String ON = "ON";
    public static String ORDERBY = "ORDER BY";
    public static String INSERTINTO = "INSERT INTO";
    public static String VALUES = "VALUES";
}
