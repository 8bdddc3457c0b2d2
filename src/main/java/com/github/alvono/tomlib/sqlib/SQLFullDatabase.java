/*
 * Extends the base database with three helpers: a cache of plain statements, a prepared-statement
 * helper for the T keys and a callable-statement helper for the K keys. The constructors give the
 * two key helpers their keys and a null connection. Every connect override then hands them the new
 * connection and builds a fresh cache, and disconnect closes the helpers' statements and detaches
 * them before the connection closes. The standard methods borrow a statement from the cache and
 * return it, except after a successful query, whose statement stays open in openStatements.
 * Methods that reach a helper need a successful connect first.
 */
package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.PropertyNotFoundException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.sql.CallableStatement;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Full database class which implements a standard database, cached statement 
 * connections, prepared statement connections and callable statement connections.
 *
 * @param <T>
 * @param <K>
 */
public class SQLFullDatabase<T extends ISQLKey, K extends ISQLKey> extends SQLDatabase {

    /**
     * Null before connect and after disconnect; getStatement and releaseStatement test this to
     * report that no connection is present.
     */
    private CachedStatementConnection cachConn;
    /**
     * Typed on ISQLKey, so the T and K keys are passed in widened to it.
     */
    private final PreparedStatementConnection<ISQLKey> prepConn;
    private final CallableStatementConnection<ISQLKey> callConn;

    /**
     * Constructs a SQLFullDatabase.
     *
     * @param driverClass
     * @param driver
     * @param queryStatements
     * @param callStatements
     * @throws ClassNotFoundException
     */
    public SQLFullDatabase(String driverClass, String driver, List<T> queryStatements, List<K> callStatements) throws ClassNotFoundException {
        super(driverClass, driver);
        // A List<T> is not a List<ISQLKey>, so the keys are added one by one to a list of the
        // wider type.
        List<ISQLKey> l = new LinkedList<>();
        queryStatements.stream().forEach((s) -> {
            l.add(s);
        });
        prepConn = new PreparedStatementConnection<>(null, l);
        l.clear();        
        callStatements.stream().forEach((s) -> {
            l.add(s);
        });
        callConn = new CallableStatementConnection<>(null, l);
    }

    /**
     * Constructs a SQLFullDatabase.
     *
     * @param prop
     * @param queryStatements
     * @param callStatements
     * @throws ClassNotFoundException
     */
    public SQLFullDatabase(SQLDatabaseProperties prop, List<T> queryStatements, List<K> callStatements) throws ClassNotFoundException {
        super(prop);
        List<ISQLKey> l = new LinkedList<>();
        queryStatements.stream().forEach((s) -> {
            l.add(s);
        });
        prepConn = new PreparedStatementConnection<>(null, l);
        l.clear();
        callStatements.stream().forEach((s) -> {
            l.add(s);
        });
        callConn = new CallableStatementConnection<>(null, l);
    }

    /**
     * Constructs a SQLFullDatabse.
     *
     * @param driverClass
     * @param driver
     * @param queryStatements
     * @param callStatements
     * @throws ClassNotFoundException
     */
    public SQLFullDatabase(String driverClass, String driver, T[] queryStatements, K[] callStatements) throws ClassNotFoundException {
        super(driverClass, driver);
        // No copy is needed here: Java arrays are covariant, so a T[] is already an ISQLKey[].
        prepConn = new PreparedStatementConnection<>(null, queryStatements);
        callConn = new CallableStatementConnection<>(null, callStatements);
    }

    public SQLFullDatabase(SQLDatabaseProperties prop, T[] queryStatements, K[] callStatements) throws ClassNotFoundException {
        super(prop);
        prepConn = new PreparedStatementConnection<>(null, queryStatements);
        callConn = new CallableStatementConnection<>(null, callStatements);
    }

    /**
     * Each prepared method only forwards to the prepared-statement helper, which receives its
     * connection in connect.
     */
    public PreparedStatement getPreparedStatement(T key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.getPreparedStatement(key);
    }

    public ResultSet executePreparedQuery(T key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.executeQuery(key);
    }

    public int executePreparedUpdate(T key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.executeUpdate(key);
    }

    public int executePreparedUpdate(T key, int[] index, Object[] values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.executeUpdate(key, index, values);
    }

    public int executePreparedUpdate(T key, Object... values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.executeUpdate(key, values);
    }

    public ResultSet executePreparedQuery(T key, Map<Integer, Object> values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.executeQuery(key, values);
    }

    public ResultSet executePreparedQuery(T key, int[] index, Object[] values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.executeQuery(key, index, values);
    }

    public ResultSet executePreparedQuery(T key, Object... values) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.executeQuery(key, values);
    }

    public boolean executePrepared(T key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return prepConn.execute(key);
    }

    /**
     * Borrows a statement from the cache and hands it back once execute returns or throws.
     */
    public boolean standardExecute(ISQLKey key) throws SQLException {
        // getStatement runs outside the try, so when it throws there is nothing to release.
        Statement s = getStatement();
        try {
            return s.execute(key.getSQL());
        } finally {
            releaseStatement(s);
        }
    }

    /**
     * The statement stays open with the returned ResultSet until closeOpenStatements, and goes
     * back to the cache only when the query fails.
     */
    public ResultSet standardExecuteQuery(ISQLKey key) throws SQLException {
        Statement s = getStatement();
        try {
            ResultSet set = s.executeQuery(key.getSQL());
            // Added only after the query succeeds, so closeOpenStatements closes it and the cache
            // does not get it back.
            openStatements.add(s);
            return set;
        } catch (SQLException ex) {
            releaseStatement(s);
            throw ex;
        }
    }

    public int standardExecuteUpdate(ISQLKey key) throws SQLException {
        Statement s = getStatement();
        try {
            // Same borrow-and-return pattern as standardExecute: the update count is returned
            // after the statement is back in the cache.
            return s.executeUpdate(key.getSQL());
        } finally {
            releaseStatement(s);
        }
    }

    public Set<ISQLKey> getPreparedStatementKeySet() {
        return prepConn.getStatementKeySet();
    }

    public Set<ISQLKey> getCallableStatementKeySet() {
        return callConn.getStatementKeySet();
    }

    public Statement getStatement() throws SQLNoConnectionException, SQLException {
        // conn is not null here, since cachConn is set only after a connect has assigned it; a
        // connection closed elsewhere also counts as missing.
        if (cachConn == null || conn.isClosed()) {
            throw new SQLNoConnectionException("No connection present");
        }
        return cachConn.getStatement();
    }

    public void releaseStatement(Statement stat) throws SQLNoConnectionException, SQLException {
        if (cachConn == null || conn.isClosed()) {
            throw new SQLNoConnectionException("No connection present");
        }
        cachConn.releaseStatement(stat);
    }

    public CallableStatement getCallableStatement(K key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return callConn.getCallableStatement(key);
    }

    public Object executeCall(K key, int outType, Object... params) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return callConn.executeCall(key, outType, params);
    }

    /**
     * Takes any ISQLKey rather than K, and forwards the output type and index entries as given.
     */
    public Object executeTypeSpecificCall(ISQLKey key, int outputtype, Map.Entry<Integer, Object>... params) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return callConn.executeTypeSpecificCall(key, outputtype, params);
    }

    @Override
    public void disconnect() throws SQLException {
        // The helpers are emptied and detached while the connection is still open; statements in
        // openStatements are left for closeOpenStatements, which close runs first.
        prepConn.closeStatements();
        prepConn.setConnection(null);
        callConn.closeStatements();
        callConn.setConnection(null);
        if (cachConn != null) {
            cachConn.closeStatements();
            // Dropping the cache makes getStatement and releaseStatement throw
            // SQLNoConnectionException until the next connect.
            cachConn = null;
        }
        super.disconnect();
    }

    /**
     * Connect method, connects with the driver connection and initializes
 cached, prepared statement connection and callable statement connection.
     *
     * @throws SQLException
     * @throws PropertyNotFoundException
     * @throws SQLConnectionPresentException
     */
    @Override
    public void connect() throws SQLException, PropertyNotFoundException, SQLConnectionPresentException {
        // super.connect() goes through connect(prop) and the four-argument connect, which dispatch
        // to this class's overrides, so the helpers are wired there first; these lines wire them
        // again to the same connection with another new cache.
        super.connect();
        cachConn = new CachedStatementConnection(conn);
        prepConn.setConnection(conn);
        callConn.setConnection(conn);
    }

    @Override
    public void connect(SQLDatabaseProperties prop) throws SQLException, PropertyNotFoundException, SQLConnectionPresentException {
        // The base version calls the four-argument connect, which is also overridden here, so this
        // wiring repeats what that override did on the same connection.
        super.connect(prop);
        cachConn = new CachedStatementConnection(conn);
        prepConn.setConnection(conn);
        callConn.setConnection(conn);
    }

    @Override
    public void connect(String host, String username, String password) throws SQLException, SQLConnectionPresentException {
        // The base URL connect calls no other overload, so this is the only place the helpers are
        // wired for a URL connection.
        super.connect(host, username, password);
        cachConn = new CachedStatementConnection(conn);
        prepConn.setConnection(conn);
        callConn.setConnection(conn);
    }

    @Override
    public void connect(String hostname, String dbName, String username, String password) throws SQLException, SQLConnectionPresentException {
        // The connect() and properties overrides reach this one through the base class, so their
        // helpers are first wired here.
        super.connect(hostname, dbName, username, password);
        cachConn = new CachedStatementConnection(conn);
        prepConn.setConnection(conn);
        callConn.setConnection(conn);
    }

}
