/*
 * Routes execution through one prepared-statement helper that holds the T keys, instead of the
 * base class's plain statements. The constructors give the helper its keys and a null connection.
 * Each connect override runs the base connect and then hands the helper the live connection, and
 * disconnect closes the helper's statements and detaches it before the base class closes the
 * connection. Because execute, executeQuery and executeUpdate are overridden, calls with a key go
 * to the helper, and these calls add nothing to openStatements.
 */
package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.PropertyNotFoundException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A database class which implements functionality of the {@link SQLDatabase}
 * class 
 * and a {@link PreparedStatementConnection}.
 *
 * @param <T> the ISQLKey implementing class with the queries
 */
public class SQLPreparedStatementDatabase<T extends ISQLKey> extends SQLDatabase{
    
    /**
     * Holds the keys as ISQLKey; its connection is null from construction until connect and again
     * after disconnect.
     */
    private final PreparedStatementConnection<ISQLKey> prepConn;
    
    /**
     * Constructs a SQLPreparedStatementDatabase. 
     *
     * @param driverClass Format example: "com.mysql.jdbc.Driver"
     * @param driver Format example: "mysql"
     * @param queryStatements
     * @throws ClassNotFoundException
     */
    public SQLPreparedStatementDatabase(String driverClass, String driver, List<T> queryStatements) throws ClassNotFoundException{
        super(driverClass, driver);
        // Widens the keys one by one, as a List<T> cannot be passed where a List<ISQLKey> is
        // expected.
        List<ISQLKey> l = new LinkedList<>();
        queryStatements.stream().forEach((s) -> {
            l.add(s);
        });
        prepConn = new PreparedStatementConnection<>(null, l);
    }
    
    /**
     * Constructs a SQLPreparedStatementDatabase.
     *
     * @param prop properties needed for driver connection
     * @param queryStatements
     * @throws ClassNotFoundException
     */
    public SQLPreparedStatementDatabase(SQLDatabaseProperties prop, List<T> queryStatements) throws ClassNotFoundException{
        super(prop);
        List<ISQLKey> l = new LinkedList<>();
        queryStatements.stream().forEach((s) -> {
            l.add(s);
        });
        prepConn = new PreparedStatementConnection<>(null, l);
    }
    
    /**
     * Constructs a SQLPreparedStatementDatabse.
     *
     * @param driverClass Format example: "com.mysql.jdbc.Driver"
     * @param driver Format example: "mysql"
     * @param queryStatements
     * @throws ClassNotFoundException
     */
    public SQLPreparedStatementDatabase(String driverClass, String driver, T... queryStatements) throws ClassNotFoundException {
        super(driverClass, driver);
        // The varargs array is passed as is, since a T[] is also an ISQLKey[].
        prepConn = new PreparedStatementConnection<>(null, queryStatements);
    }
    
    /**
     * Constructs a SQLPreparedStatementDatabase.
     * 
     * @param prop properties needed for driver connection
     * @param queryStatements
     * @throws ClassNotFoundException
     */
    public SQLPreparedStatementDatabase(SQLDatabaseProperties prop, T... queryStatements) throws ClassNotFoundException {
        super(prop);
        prepConn = new PreparedStatementConnection<>(null, queryStatements);
    }
    
    /**
     * Accepts any ISQLKey, not only the T type the class is declared with.
     */
    public PreparedStatement getPreparedStatement(ISQLKey key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.getPreparedStatement(key);
    }
    
    /**
     * Replaces the base version: the key's SQL runs as a prepared statement from the helper, and
     * no statement is added to openStatements.
     */
    @Override
    public ResultSet executeQuery(ISQLKey key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.executeQuery(key);
    }
    
    @Override
    public int executeUpdate(ISQLKey key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.executeUpdate(key);
    }
    
    /**
     * This and the other overloads with values reach only the helper; the base class has no
     * counterpart for them to override.
     */
    public int executeUpdate(ISQLKey key, int[] index, Object[] values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.executeUpdate(key, index, values);
    }
    
    public int executeUpdate(ISQLKey key, Object... values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.executeUpdate(key, values);
    }
    
    public ResultSet executeQuery(ISQLKey key, Map<Integer,Object> values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.executeQuery(key, values);
    }
    
    public ResultSet executeQuery(ISQLKey key, int[] index, Object[] values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.executeQuery(key, index, values);
    }
    
    public ResultSet executeQuery(ISQLKey key, Object... values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.executeQuery(key, values);
    }
    
    @Override
    public boolean execute(ISQLKey key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException{
        return prepConn.execute(key);
    }
    
    public Set<ISQLKey> getStatementKeySet(){
        return prepConn.getStatementKeySet();
    }
    
    @Override
    public void disconnect() throws SQLException{
        // The helper's statements are closed before the base class closes the connection they came
        // from.
        prepConn.closeStatements();
        prepConn.setConnection(null);
        super.disconnect();
    }
    
    @Override
    public void connect() throws SQLException, PropertyNotFoundException, SQLConnectionPresentException {
        // super.connect() reaches the overridden properties and four-argument connect through
        // dispatch, so the helper gets the connection there first; this line passes the same
        // connection again.
        super.connect();
        prepConn.setConnection(getConnection());
    }

    @Override
    public void connect(SQLDatabaseProperties prop) throws SQLException, PropertyNotFoundException, SQLConnectionPresentException {
        super.connect(prop);
        // Likewise reaches the four-argument override below, which has already set the helper's
        // connection.
        prepConn.setConnection(getConnection());
    }

    @Override
    public void connect(String host, String username, String password) throws SQLException, SQLConnectionPresentException {
        super.connect(host, username, password);
        // The base URL connect calls no other overload, so only this line gives the helper its
        // connection.
        prepConn.setConnection(getConnection());
    }

    @Override
    public void connect(String hostname, String dbName, String username, String password) throws SQLException, SQLConnectionPresentException {
        // The end point of the connect() and properties chains.
        super.connect(hostname, dbName, username, password);
        prepConn.setConnection(getConnection());
    }
}
