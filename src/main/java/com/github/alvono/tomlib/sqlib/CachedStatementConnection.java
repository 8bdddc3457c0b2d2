package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;

/**
 * A Connection to work with {@link Statement}s that can be reused
 */
public class CachedStatementConnection {
	/**
	 * FIFO of idle statements ready for reuse. Statements handed out are not tracked until
	 * released.
	 */
	private final LinkedList<Statement> queue;

	private final Connection conn;

	/**
	 * Constructor for the CachedStatementConnection
	 * @param conn the connection backing it
	 */
	public CachedStatementConnection(Connection conn) {
		this.queue = new LinkedList<>();
		this.conn = conn;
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
		if (this.conn != null && !this.conn.isClosed()) {
			// A new Statement is created only when none is idle; otherwise the oldest released one
			// is reused.
			return this.queue.isEmpty() ? this.conn.createStatement() : this.queue.poll();
		}
		throw new SQLNoConnectionException("No connection present");

	}

	/**
	 * Gives back a Statement to the {@link CachedStatementConnection}
	 *
	 * @param stat
	 *            the {@link Statement} to be reused
	 * @throws SQLException
	 *             the {@link Statement} is not open
	 */
	public void releaseStatement(final Statement stat) throws SQLException {
		// Closed statements are dropped silently rather than queued.
		if(!stat.isClosed()) {
			this.queue.offer(stat);
		}
	}

    /**
     * Closes all the {@link Statement}s contained in here
     *
     * @throws SQLException
     *             When a {@link Statement} could not be closed due an
     *             intern-problem
     */
	public void closeStatements() throws SQLException {
        while (!this.queue.isEmpty()) {
            // Only idle statements are closed here. Ones still held by callers stay open.
            this.queue.poll().close();
		}
	}
}
