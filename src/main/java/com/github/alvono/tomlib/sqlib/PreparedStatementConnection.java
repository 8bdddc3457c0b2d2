package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.ArrayNotSameSizeException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Connection to work with {@link PreparedStatement}s that can be managed
 */
public class PreparedStatementConnection<T extends ISQLKey> {
	/**
	 * A key mapped to null is managed but not yet prepared. Duplicate keys collapse to one entry,
	 * and insertion order is kept.
	 */
	protected final Map<T, PreparedStatement> statements;

	protected Connection connection;

	/**
	 * The base constructor for an {@link PreparedStatementConnection}
	 *
	 * @param conn
	 *            the {@link Connection} the {@link PreparedStatement} will be
	 *            on
	 * @param queryStatements
	 *            the {@link ISQLKey}s for the {@link PreparedStatement}s
	 *            managed
	 */
	public PreparedStatementConnection(final Connection conn,
			final List<T> queryStatements) {
		this.connection = conn;
		this.statements = new LinkedHashMap<T, PreparedStatement>();
		queryStatements.forEach(s -> {
			// Null marks the key as known; the statement is prepared lazily on first request.
			this.statements.put(s, null);
		});

	}

	/**
	 * The base constructor for an {@link PreparedStatementConnection}
	 *
	 * @param conn
	 *            the {@link Connection} the {@link PreparedStatement} will be
	 *            on
	 * @param queryStatements
	 *            the {@link ISQLKey}s for the {@link PreparedStatement}s
	 *            managed
	 */
	public PreparedStatementConnection(final Connection conn,
			final T... queryStatements) {
		this.connection = conn;
		this.statements = new LinkedHashMap<T, PreparedStatement>();
		for (final T queryStatement : queryStatements) {
			this.statements.put(queryStatement, null);
		}

	}

	/**
	 * Gets a defined {@link PreparedStatement} from its {@link ISQLKey}
	 *
	 * @param key
	 *            the {@link ISQLKey} for the {@link PreparedStatement} that is
	 *            wanted
	 *
	 * @return the {@link PreparedStatement}, prepared from the {@link ISQLKey}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public PreparedStatement getPreparedStatement(final T key)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		if (this.connection != null && !this.connection.isClosed()) {
			// containsKey separates unknown keys, which throw, from unprepared ones, since get
			// returns null for both.
			if (this.statements.containsKey(key)
					&& this.statements.get(key) == null) {
				final PreparedStatement s = this.connection
						.prepareStatement(key.getSQL());
				// One statement per key is shared by all callers, so bound parameters are visible
				// to the next user until cleared.
				this.statements.put(key, s);
				return s;
			} else if (this.statements.containsKey(key)) {
				return this.statements.get(key);
			} else {
				throw new SQLPreparedQueryNotDefinedException(key
						+ " was not defined in this Connection");
			}
		}
		throw new SQLNoConnectionException("No connection present");

	}

	/**
	 * Sets a Connection to be managed by this
	 * {@link PreparedStatementConnection}
	 *
	 * @param connection the connection to be used
	 * @throws SQLException when an error occured
	 */
	public void setConnection(final Connection connection) throws SQLException {
		if (connection != null) {
			// With null, old statements stay in the map, tied to the previous connection. Call
			// closeStatements first when detaching.
			this.closeStatements();
		}
		this.connection = connection;

	}

	/**
	 * Executes the SQL-Statement defined by the key
	 *
	 * @param key
	 *            the prechecked key for the statement
	 *
	 * @return the resultset gotten via
	 *         {@link PreparedStatement#executeQuery()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public ResultSet executeQuery(final T key)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		// Runs with whatever parameters are currently bound. The parameterised overloads clear
		// theirs, so this suits SQL without placeholders.
		return this.getPreparedStatement(key).executeQuery();
	}

	/**
	 * Executes the SQL-Statement defined by the key
	 *
	 * @param key
	 *            the prechecked key for the statement
	 *
	 * @return the integer gotten via
	 *         {@link PreparedStatement#executeUpdate()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public int executeUpdate(final T key)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		// Also reached by executeUpdate(key) with no values, since the exact-arity overload wins
		// over varargs.
		return this.getPreparedStatement(key).executeUpdate();
	}

	/**
	 * Executes the SQL-Statement defined by the key with the given parameters
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param index the indices to be replaced
	 * @param values the values to be replaced
	 * @return the integer gotten via
	 *         {@link PreparedStatement#executeUpdate()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public int executeUpdate(final T key, final int[] index, final Object[] values)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		// The check comes before getPreparedStatement, so mismatched arrays never prepare or touch
		// a statement.
		if(index.length != values.length) {
			throw new ArrayNotSameSizeException("The given arrays are not the same size, but must be: "
						+ "index[]:"+index.length+"; values[]:"+values.length);
		}
		PreparedStatement p = this.getPreparedStatement(key);
		try {
			for (int i = 0; i < index.length; i++) {
				// index holds 1-based placeholder positions. For example, index {1, 3} with values
				// {"a", 5} binds "a" to the first placeholder and 5 to the third; unlisted
				// placeholders stay unset.
				p.setObject(index[i], values[i]);
			}
			return p.executeUpdate();
		} finally {
			// Clearing keeps these values from leaking into the next use of this shared statement,
			// also when binding or executing fails.
			p.clearParameters();
		}
	}

	/**
	 * Executes the SQL-Statement defined by the key with the given parameters
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param values
	 *            parameters for the query
	 *
	 * @return the integer gotten via
	 *         {@link PreparedStatement#executeUpdate()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public int executeUpdate(final T key,
			final Object... values)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		final PreparedStatement p = this.getPreparedStatement(key);
		try {
			for (int i = 1; i <= values.length; i++) {
				// values[0] goes to placeholder 1, because JDBC counts parameters from 1.
				p.setObject(i, values[i - 1]);
			}
			return p.executeUpdate();
		} finally {
			p.clearParameters();
		}
	}

	/**
	 * Executes the SQL-Statement defined by the key with the given parameters
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param values
	 *            the values sorted by the index given by the query
	 *
	 * @return the resultset gotten via
	 *         {@link PreparedStatement#executeQuery()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public ResultSet executeQuery(final T key,
			final Map<Integer, Object> values)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		final PreparedStatement p = this.getPreparedStatement(key);
		try {
			for (final Map.Entry<Integer, Object> e : values.entrySet()) {
				// Map keys are placeholder positions, so iteration order does not matter.
				p.setObject(e.getKey(), e.getValue());
			}
			return p.executeQuery();
		} finally {
			// Clearing parameters leaves the ResultSet open. Executing this key's statement again
			// closes it, so read it before the next query with the same key.
			p.clearParameters();
		}
	}

	/**
	 * Executes the SQL-Statement defined by the key with the given parameters
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param values
	 *            the values to paste at the indices
	 * @param index indices to be replaced
	 *
	 * @return the resultset gotten via
	 *         {@link PreparedStatement#executeQuery()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public ResultSet executeQuery(final T key,
			final int [] index, final Object[] values)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		if(index.length != values.length) {
			throw new ArrayNotSameSizeException("The given arrays are not the same size, but must be: "
						+ "index[]:"+index.length+"; values[]:"+values.length);
		}
		// Positions in index are 1-based, as in the update overload. A single Map argument selects
		// the Map overload instead of this one.
		PreparedStatement p = this.getPreparedStatement(key);
		try {
			for (int i = 0; i < index.length; i++) {
				p.setObject(index[i], values[i]);
			}
			return p.executeQuery();
		} finally {
			p.clearParameters();
		}
	}
	/**
	 * Executes the SQL-Statement defined by the key with the given parameters
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param values
	 *            parameters for the query
	 *
	 * @return the resultset gotten via
	 *         {@link PreparedStatement#executeQuery()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public ResultSet executeQuery(final T key,
			final Object... values)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		// values[0] goes to placeholder 1. Passing one Map or an int[] with an Object[] selects
		// the other overloads, not this varargs one.
		final PreparedStatement p = this.getPreparedStatement(key);
		try {
			for (int i = 1; i <= values.length; i++) {
				p.setObject(i, values[i - 1]);
			}
			return p.executeQuery();
		} finally {
			p.clearParameters();
		}
	}

	/**
	 * Executes the SQL-Statement defined by the key
	 *
	 * @param key
	 *            the prechecked key for the statement
	 *
	 * @return true, when the first result is a {@link ResultSet}, false in
	 *         other cases
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public boolean execute(final T key)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		// Runs with whatever parameters are currently bound; none remain after the parameterised
		// overloads.
		return this.getPreparedStatement(key).execute();
	}

	/**
	 * @return the underlying key-set
	 */
	public Set<T> getStatementKeySet() {
		return this.statements.keySet();
	}

	/**
	 * Closes all the {@link PreparedStatement}s contained in here
	 *
	 * @throws SQLException
	 *             When a {@link PreparedStatement} could not be closed due an
	 *             intern-problem
	 */
	public void closeStatements() throws SQLException {
		for (final Map.Entry<T, PreparedStatement> e : this.statements
				.entrySet()) {
			if (e.getValue() != null) {
				e.getValue().close();
				// Replacing the value of an existing key does not break the iteration. Keys stay
				// managed for re-preparation.
				this.statements.put(e.getKey(), null);
			}
		}
	}
}
