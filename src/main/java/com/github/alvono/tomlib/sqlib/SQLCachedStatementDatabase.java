package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.PropertyNotFoundException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLConnectionPresentException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Represents the connection to the database
 */
public class SQLCachedStatementDatabase extends SQLDatabase {

    /**
     * Null until connect and again after disconnect; getStatement and releaseStatement check it
     * first.
     */
    private CachedStatementConnection cachConn;

    /**
     * Constructor for the SQLCachedStatementDatabase
     * @param driverClass the Class for the driver
     * @param driver the type of driver
     * @throws ClassNotFoundException the class was not found
     */
    public SQLCachedStatementDatabase(String driverClass,String driver)
            throws ClassNotFoundException {
        super(driverClass, driver);
    }

    /**
     * Constructor for the SQLCachedStatementDatabase
     * @param prop the Properties to be used
     * @throws ClassNotFoundException the class was not found
     */
    public SQLCachedStatementDatabase(SQLDatabaseProperties prop)
            throws ClassNotFoundException {
        super(prop);
    }

    @Override
    public void disconnect() throws SQLException {
        super.disconnect();
        // Only idle statements are closed. Setting the field to null makes later getStatement
        // calls throw until the next connect.
        if (this.cachConn != null) {
            this.cachConn.closeStatements();
            this.cachConn = null;
        }
    }

    @Override
    public void connect() throws SQLException,
            PropertyNotFoundException, SQLConnectionPresentException {
        super.connect();
		// A new cache is created per connection, so statements from an earlier connection are
		// never handed out again.
		this.cachConn = new CachedStatementConnection(this.conn);
    }

    @Override
    public void connect(SQLDatabaseProperties prop) throws SQLException,
            PropertyNotFoundException, SQLConnectionPresentException {
        super.connect(prop);
		this.cachConn = new CachedStatementConnection(this.conn);
    }

    @Override
    public void connect(String host, String username, String password)
            throws SQLException, SQLConnectionPresentException {
        super.connect(host, username, password);
		this.cachConn = new CachedStatementConnection(this.conn);
    }

    @Override
    public void connect(String hostname, String dbName, String username,
            String password) throws SQLException, SQLConnectionPresentException {
        super.connect(hostname, dbName, username, password);
		this.cachConn = new CachedStatementConnection(this.conn);
    }

	/**
	 * Gets the next available Statement from its cache,
	 *
	 * @return the Statement object
	 * @throws SQLNoConnectionException
	 *             when there is no connection present or a connection has a
	 *             problem
	 * @throws SQLException
	 *             an irrecoverable exception on the connection
	 */
	public Statement getStatement() throws SQLNoConnectionException, SQLException {
        // cachConn is checked first, so this.conn is never dereferenced before the first connect.
        if (this.cachConn != null && !this.conn.isClosed()) {
            return this.cachConn.getStatement();
        }
        throw new SQLNoConnectionException("No connection present");
	}

	/**
	 * Gives back a Statement to the {@link SQLCachedStatementDatabase}
	 *
	 * @param stat
	 *            the {@link Statement} to reuse
	 *
	 * @throws SQLNoConnectionException
	 *             when no connection was ever present
	 * @throws SQLException
	 *             when the {@link Statement} was not open or a problem with the
	 *             connection occured
	 */
	public void releaseStatement(final Statement stat) throws SQLNoConnectionException, SQLException {
        if (this.cachConn != null && !this.conn.isClosed()) {
            this.cachConn.releaseStatement(stat);
            return;
        }
        throw new SQLNoConnectionException("No connection present");
    }

    @Override
    public boolean execute(ISQLKey key) throws SQLException {
        Statement s = this.getStatement();
        try {
            return s.execute(key.getSQL());
        } finally {
            // The statement goes back to the cache as soon as it has run or failed, ready for the
            // next call.
            this.releaseStatement(s);
        }
    }

    @Override
    public ResultSet executeQuery(ISQLKey key) throws SQLException {
        Statement s = this.getStatement();
        try {
            ResultSet set = s.executeQuery(key.getSQL());
            // Reusing the Statement would close the returned ResultSet, so it stays out of the cache
            // and, as in SQLDatabase, stays open until closeOpenStatements.
            openStatements.add(s);
            return set;
        } catch (SQLException ex) {
            this.releaseStatement(s);
            throw ex;
        }
    }

    @Override
    public int executeUpdate(ISQLKey key) throws SQLException {
        Statement s = this.getStatement();
        try {
            return s.executeUpdate(key.getSQL());
        } finally {
            this.releaseStatement(s);
        }
    }


}
