package com.github.alvono.tomlib.sqlib;

import java.sql.JDBCType;
import java.util.Objects;

/**
 * Represents a column.
 *
 */
public class SQLColumn {

    /**
     * Set only by the table-taking constructor or by setTable; the other constructors leave it
     * null.
     */
    private SQLTable table;
    private String name;
    private JDBCType type;
    /**
     * Stays 0 unless it is given through a constructor or setLength, so 0 is also what getLength
     * returns when no length was specified.
     */
    private int length;
    /**
     * Follows the same default rule as length and stays 0.0 when unspecified.
     */
    private float presicion;

    /**
     * Constructs a column with its table and name. 
     * Required to generate SQL-Statements.
     * @param table Table the column is in
     * @param name Name of the column
     * @param type JDBCType of the column
     */
    public SQLColumn(SQLTable table, String name, JDBCType type) {
        this.table = table;
        // Names are stored lowercased in the default locale, so "Id" and "ID" give equal columns.
        // A null name throws NullPointerException here.
        this.name = name.toLowerCase();
        this.type = type;
    }

    /**
     * Constructs a column.
     *
     * @param name name of the column
     * @param type JDBCType of the column
     * @param presicion prescision of the column, if column has values with a decimal point for example
     */
    public SQLColumn(String name, JDBCType type, float presicion) {
        this.name = name.toLowerCase();
        this.type = type;
        this.presicion = presicion;
    }

    /**
     * Constructs a column.
     *
     * @param name name of the column
     * @param type JDBCType of the column
     * @param length length of the column
     */
    public SQLColumn(String name, JDBCType type, int length) {
        this.name = name.toLowerCase();
        this.type = type;
        this.length = length;
    }

    /**
     * Constructs a column.
     *
     * @param name
     * @param type
     */
    public SQLColumn(String name, JDBCType type) {
        this.name = name.toLowerCase();
        this.type = type;
    }

    /**
     * Gets the table of this column.
     *
     * @return
     */
    public SQLTable getTable() {
        return table;
    }

    /**
     * Sets the table of this column for generating SQL-Statements.
     *
     * @param table
     */
    public void setTable(SQLTable table) {
        this.table = table;
    }

    /**
     * Gets the JDBCType of this Column.
     *
     * @return JDBCType
     */
    public JDBCType getType() {
        return type;
    }

    /**
     * Sets the JDBCType of this Column.
     *
     * @param type JDBCType
     */
    public void setType(JDBCType type) {
        this.type = type;
    }

    /**
     * Sets the name of this column.
     * The name will be lowercase.
     *
     * @param name
     */
    public void setName(String name) {
        this.name = name.toLowerCase();
    }

    /**
     * Gets name of column.
     *
     * @return
     */
    public String getName() {
        return name;
    }

    /**
     * Returns name of column followed by a ':' and it's type.
     *
     * @return
     */
    @Override
    public String toString() {
        return name + ":" + getType();
    }

    /**
     * Gets the length of the column, if the length is specified.
     *
     * @return length
     */
    public int getLength() {
        return length;
    }

    /**
     * Sets length of column.
     *
     * @param length 
     */
    public void setLength(int length) {
        this.length = length;
    }

    /**
     * Gets prescision of column, if is specified.
     *
     * @return prescision
     */
    public float getPresicion() {
        return presicion;
    }

    /**
     * Sets presicion of this column.
     *
     * @param presicion
     */
    public void setPresicion(float presicion) {
        this.presicion = presicion;
    }

    /**
     * Checks if equal column by name equality.
     *
     * @param obj
     * @return naem equality
     */
    @Override
    public boolean equals(Object obj) {
        // Only the name is compared, so columns of different tables or types that share a name are
        // equal.
        if (!(obj instanceof SQLColumn)) {
            return false;
        }

        SQLColumn other = (SQLColumn) obj;

        return other.getName().equals(this.getName());
    }

    /**
     * Returns name based hashcode.
     * @return hashcode
     */
    @Override
    public int hashCode() {
        // The hash uses only the name to stay consistent with equals. For the name "id" it is 41 *
        // 5 + "id".hashCode() = 205 + 3355 = 3560.
        int hash = 5;
        hash = 41 * hash + Objects.hashCode(this.name);
        return hash;
    }
}
