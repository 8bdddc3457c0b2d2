package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.PropertyNotFoundException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Represents the connection to the database
 */
public class SQLCallableStatementDatabase<T extends ISQLKey> extends SQLDatabase {

    /**
     * Typed with ISQLKey rather than T, so methods accept any ISQLKey. Keys not given at
     * construction throw SQLPreparedQueryNotDefinedException.
     */
    private final CallableStatementConnection<ISQLKey> callConn;

    /**
     * Constructor  for the SQLCallableStatementDatabase
     * @param driverClass the class for the driver
     * @param driver the type of the driver
     * @param queryStatements the queries
     * @throws ClassNotFoundException the driver was not found
     */
    public SQLCallableStatementDatabase(String driverClass,String driver,
        List<T> queryStatements) throws ClassNotFoundException {
        super(driverClass, driver);
        // The copy is needed because a List<T> is not assignable to List<ISQLKey>, as generics are
        // invariant.
        List<ISQLKey> l = new LinkedList<ISQLKey>();
        queryStatements.stream().forEach(s -> l.add(s));
        // Starts with no connection, so every call throws SQLNoConnectionException until a connect
        // method runs.
        this.callConn = new CallableStatementConnection<ISQLKey>(null, l);
    }

    /**
     * Constructor  for the SQLCallableStatementDatabase
     * @param prop the Properties for the database connection
     * @param queryStatements the queries
     * @throws ClassNotFoundException the driver was not found
     */
    public SQLCallableStatementDatabase(SQLDatabaseProperties prop,
            List<T> queryStatements) throws ClassNotFoundException {
        super(prop);
        List<ISQLKey> l = new LinkedList<ISQLKey>();
        queryStatements.stream().forEach(s -> l.add(s));
        this.callConn = new CallableStatementConnection<ISQLKey>(null, l);
    }
    /**
     * Constructor  for the SQLCallableStatementDatabase
     * @param driverClass the class for the driver
     * @param driver the type of the driver
     * @param queryStatements the queries
     * @throws ClassNotFoundException the driver was not found
     */
    public SQLCallableStatementDatabase(String driverClass,String driver,
        T... queryStatements) throws ClassNotFoundException {
        super(driverClass, driver);
        // Arrays are covariant, so the T[] passes directly as ISQLKey[] without copying.
        this.callConn = new CallableStatementConnection<ISQLKey>(null, queryStatements);
    }

    /**
     * Constructor  for the SQLCallableStatementDatabase
     * @param prop the Properties for the database connection
     * @param queryStatements the queries
     * @throws ClassNotFoundException the driver was not found
     */
    public SQLCallableStatementDatabase(SQLDatabaseProperties prop,
            T... queryStatements) throws ClassNotFoundException {
        super(prop);
        this.callConn = new CallableStatementConnection<ISQLKey>(null, queryStatements);
    }

	/**
	 * Gets a defined {@link CallableStatement} from its {@link ISQLKey}
	 *
	 * @param key
	 *            the {@link ISQLKey} for the {@link CallableStatement} that is
	 *            wanted
	 *
	 * @return the {@link CallableStatement}, prepared from the {@link ISQLKey}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public CallableStatement getCallableStatement(ISQLKey key) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        return this.callConn.getCallableStatement(key);
    }
	/**
	 * Sets a Connection to be managed by this
	 * {@link CallableStatementConnection}
	 *
	 * @param connection the connection to be used
	 * @throws SQLException when an error occured
	 */
	public void setConnection(final Connection connection) throws SQLException {
        // Bypasses connect. Statements prepared on the old connection are closed only when the new
        // one is non-null.
        this.callConn.setConnection(connection);
    }

	/**
	 * Executes the SQL-Function defined by the key with the given parameters
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param params
	 *            parameters for the procedure
	 *
	 * @param outType the prepared statement needs to know the output type
	 * @return the output parameter at index 1 after
	 *         {@link CallableStatement#executeUpdate()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public Object executeCall(final ISQLKey key, final int outType, final Object... params) throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        // Params bind from index 2, since index 1 holds the output of type outType.
        return this.callConn.executeCall(key, outType, params);
    }

	/**
	 * Executes the SQL-Function defined by the key with the given parameters
	 * and saves the types of the parameters to retain null values
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param outputtype the prepared statement needs to know the output type
	 * @param params
	 *            parameters for the procedure with their
	 *            {@link java.sql.Types}s
	 *
	 * @return the output parameter at index 1 after
	 *         {@link CallableStatement#executeUpdate()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public Object executeTypeSpecificCall(final ISQLKey key, final int outputtype,
            @SuppressWarnings("unchecked")final Map.Entry<Integer,Object> ... params)
            throws SQLNoConnectionException, SQLPreparedQueryNotDefinedException, SQLException {
        // Each entry pairs a java.sql.Types code with its value; the boxed type must match the
        // code.
        return this.callConn.executeTypeSpecificCall(key, outputtype, params);
    }

	/**
	 * @return the underlying key-set
	 */
    public Set<ISQLKey> getStatementKeySet() {
        return this.callConn.getStatementKeySet();
    }

    @Override
    public void disconnect() throws SQLException {
        // Statements are closed while the connection is still open. Detaching with null then
        // closes nothing more, and only after that is the connection itself closed.
        this.callConn.closeStatements();
        this.callConn.setConnection(null);
        super.disconnect();
    }

    @Override
    public void connect() throws SQLException,
            PropertyNotFoundException, SQLConnectionPresentException {
        super.connect();
        // Closes any statements from a previous connection and switches to the new one. Keys are
        // re-prepared lazily on next use.
        this.callConn.setConnection(this.getConnection());

    }

    @Override
    public void connect(SQLDatabaseProperties prop) throws SQLException,
            PropertyNotFoundException, SQLConnectionPresentException {
        super.connect(prop);
        this.callConn.setConnection(this.getConnection());
    }

    @Override
    public void connect(String host, String username, String password)
            throws SQLException, SQLConnectionPresentException {
        super.connect(host, username, password);
        this.callConn.setConnection(this.getConnection());
    }

    @Override
    public void connect(String hostname, String dbName, String username,
            String password) throws SQLException, SQLConnectionPresentException {
        super.connect(hostname, dbName, username, password);
        this.callConn.setConnection(this.getConnection());
    }




}
