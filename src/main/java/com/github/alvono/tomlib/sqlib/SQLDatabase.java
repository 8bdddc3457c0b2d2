/*
 * Opens one JDBC connection through DriverManager, keeps the connection details in an
 * SQLDatabaseProperties object, runs the SQL text of ISQLKey values on plain statements and reads
 * table and column layout from INFORMATION_SCHEMA. The constructors load the driver class and set
 * up the properties. A connect overload must succeed before any execute method or getAllTables,
 * since they use the connection directly. Statements made by the execute methods stay in
 * openStatements until closeOpenStatements, which close runs before disconnect. Subclasses
 * override connect and disconnect to attach and detach their own statement helpers.
 */
package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.PropertyNotFoundException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.JDBCType;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Database class for more specific SQLDatabase classes.
 *
 */
public class SQLDatabase implements AutoCloseable {

    /**
     * Null until a connect overload succeeds. disconnect closes it but keeps the reference, which
     * is why the connect methods test isClosed as well as null.
     */
    protected Connection conn;
    /**
     * Final, so setProp merges into it rather than replacing it. The connect overloads write the
     * values they used back here, and getAllTables reads the database name from it.
     */
    protected final SQLDatabaseProperties prop;
    /**
     * Statements made by the execute methods, held open so their results stay readable;
     * closeOpenStatements closes and empties it.
     */
    protected final List<Statement> openStatements;

    private final static String GETALLTABLES = "SELECT *\n"
            + "FROM INFORMATION_SCHEMA.TABLES\n"
            + "WHERE TABLE_CATALOG=?";

    private final static String GETALLCOLUMNS = "SELECT *\n"
            + "FROM INFORMATION_SCHEMA.COLUMNS\n"
            + "WHERE TABLE_CATALOG = ? AND TABLE_SCHEMA = ? AND TABLE_NAME = ?";

    /**
     * Constructs new SQLDatabase to connect to.
     *
     * @param driverClass Driver, example: "com.mysql.jdbc.Driver"
     * @param driver Example: "mysql"
     * @throws ClassNotFoundException
     */
    public SQLDatabase(String driverClass, String driver) throws ClassNotFoundException {
        // The driver class is loaded first so DriverManager can find the driver; if the class is
        // missing, the constructor fails at once.
        Class.forName(driverClass);
        prop = new SQLDatabaseProperties();
        prop.setDriverClass(driverClass);
        prop.setDriver(driver);
        openStatements = new LinkedList<>();
    }

    /**
     * Constructs new SQLDatabase to connect to.
     *
     * @param prop properties for driver
     * @throws ClassNotFoundException
     */
    public SQLDatabase(SQLDatabaseProperties prop) throws ClassNotFoundException {
        // The given object itself is kept, so later connect calls also write hostname, user and
        // password into the caller's properties.
        this.prop = prop;
        Class.forName(prop.getDriverClass());
        openStatements = new LinkedList<>();
    }

    /**
     * Connects to database.
     *
     * @param hostname
     * @param dbName
     * @param username
     * @param password
     * @throws java.sql.SQLException
     * @throws com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException
     */
    public void connect(String hostname, String dbName, String username, String password) throws SQLException, SQLConnectionPresentException {
        if (conn == null || conn.isClosed()) {
            conn = DriverManager.getConnection(String.format("jdbc:%s://%s/%s", prop.getDriver(), hostname, dbName),
                    username, password);
            prop.setHostname(hostname);
            prop.setDatabaseName(dbName);
            prop.setUsername(username);
            prop.setPassword(password);
        } else {
            throw new SQLConnectionPresentException("Connection already established");
        }
    }

    /**
     * Connects to database.
     * example host "jdbc:mysql://localhost/test"
     *
     * @param host jdbc adress of host, example
     * @param username
     * @param password
     * @throws java.sql.SQLException
     * @throws com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException
     */
    public void connect(String host, String username, String password) throws SQLException, SQLConnectionPresentException {
        if (conn == null || conn.isClosed()) {
            // Here host is already the full JDBC URL, so hostname and database name are not
            // recorded, and getAllTables uses whatever database name the properties hold.
            conn = DriverManager.getConnection(host, username, password);
            prop.setUsername(username);
            prop.setPassword(password);
        } else {
            throw new SQLConnectionPresentException("Connection already established");
        }
    }

    /**
     * Connects to database.
     * 
     * @param prop
     * @throws java.sql.SQLException
     * @throws com.github.alvono.tomlib.sqlib.exceptions.PropertyNotFoundException
     * @throws com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException
     */
    public void connect(SQLDatabaseProperties prop) throws SQLException, PropertyNotFoundException, SQLConnectionPresentException {
        // Properties cannot hold null values, so a missing entry makes a setter inside the
        // four-argument connect throw NullPointerException, as does a null argument; both are
        // reported as PropertyNotFoundException.
        try {
            connect(prop.getHostname(), prop.getDatabaseName(), prop.getUsername(), prop.getPassword());
            this.prop.setHostname(prop.getHostname());
            this.prop.setDatabaseName(prop.getDatabaseName());
            this.prop.setUsername(prop.getUsername());
            this.prop.setPassword(prop.getPassword());
        } catch (NullPointerException ex) {
            throw new PropertyNotFoundException("A needed property was not found.");
        }
    }

    /**
     * Connects with saved properties.
     * @throws java.sql.SQLException
     * @throws com.github.alvono.tomlib.sqlib.exceptions.PropertyNotFoundException
     * @throws com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException
     */
    public void connect() throws SQLException, PropertyNotFoundException, SQLConnectionPresentException {
        // Passes the stored properties, so hostname, database name, username and password must
        // already be set, by a constructor, by setProp or by an earlier four-argument connect.
        connect(prop);
    }

    public boolean execute(ISQLKey key) throws SQLException {
        // A new statement is made for each call and is left open and tracked, so a returned
        // ResultSet can still be read; it is closed only by closeOpenStatements or close.
        Statement s = conn.createStatement();
        openStatements.add(s);
        return s.execute(key.getSQL());
    }

    public ResultSet executeQuery(ISQLKey key) throws SQLException {
        Statement s = conn.createStatement();
        openStatements.add(s);
        return s.executeQuery(key.getSQL());
    }

    public int executeUpdate(ISQLKey key) throws SQLException {
        Statement s = conn.createStatement();
        openStatements.add(s);
        return s.executeUpdate(key.getSQL());
    }

    /**
     * Closes only the connection; statements in openStatements stay listed, which is why close
     * runs closeOpenStatements first.
     */
    public void disconnect() throws SQLException {
        if (conn != null) {
            conn.close();
        }
    }

    public void setProp(SQLDatabaseProperties prop) {
        // Adds or overwrites entries in the existing properties; keys absent from the argument
        // keep their old values.
        this.prop.putAll(prop);
    }

    public SQLDatabaseProperties getProp() {
        return prop;
    }

    @Override
    public void close() throws SQLException {
        closeOpenStatements();
        disconnect();
    }

    public void closeOpenStatements() throws SQLException {
        // Each statement is removed only after it closes, so a close failure stops the loop and
        // leaves it and the rest in the list for a later call.
        Iterator<Statement> it = openStatements.iterator();
        while (it.hasNext()) {
            it.next().close();
            it.remove();
        }
    }

    public Connection getConnection() {
        return conn;
    }

    /**
     * Returns all tables with its columns.
     *
     * @return
     * @throws java.sql.SQLException
     */
    public List<SQLTable> getAllTables() throws SQLException {
        LinkedList<SQLTable> tables = new LinkedList<>();

        // prepareCall gives a CallableStatement, which is a PreparedStatement, so it can be held
        // and filled as one.
        try (PreparedStatement s = conn.prepareCall(GETALLTABLES)) {
            s.setString(1, prop.getDatabaseName());
            try (PreparedStatement scol = conn.prepareCall(GETALLCOLUMNS); ResultSet set = s.executeQuery()) {
                while (set.next()) {
                    SQLTable tab = new SQLTable(set.getString("TABLE_NAME"), this);

                    // The table's catalog and schema keep same-named tables elsewhere out.
                    scol.setString(1, set.getString("TABLE_CATALOG"));
                    scol.setString(2, set.getString("TABLE_SCHEMA"));
                    scol.setString(3, tab.getName());
                    // Keyed by the lower-cased column name in the order rows arrive; two names
                    // that differ only in case leave the later column.
                    Map<String, SQLColumn> cols = new LinkedHashMap<>();

                    try (ResultSet setcol = scol.executeQuery()) {
                        while (setcol.next()) {
                            // For example "varchar" becomes VARCHAR, but "int" becomes OTHER
                            // because the JDBCType constant is named INTEGER.
                            String type = setcol.getString("DATA_TYPE");
                            // DATA_TYPE holds the database's own type name: it is matched to a
                            // JDBCType regardless of case, and a type no JDBCType names is OTHER.
                            SQLColumn col = new SQLColumn(setcol.getString("COLUMN_NAME"), Arrays.stream(JDBCType.values())
                                    .filter(t -> t.name().equalsIgnoreCase(type)).findFirst().orElse(JDBCType.OTHER));
                            cols.put(col.getName(), col);
                        }
                    }
                    tab.setColumns(cols);

                    tables.add(tab);
                }
            }
        }
        return tables;
    }
}
