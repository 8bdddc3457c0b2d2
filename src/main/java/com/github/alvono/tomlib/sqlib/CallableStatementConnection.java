package com.github.alvono.tomlib.sqlib;

import com.github.alvono.tomlib.sqlib.exceptions.SQLNoConnectionException;
import com.github.alvono.tomlib.sqlib.exceptions.SQLPreparedQueryNotDefinedException;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A Connection to work with {@link CallableStatement}s that can be managed
 */
public class CallableStatementConnection<T extends ISQLKey> {
	/**
	 * A key mapped to null is managed but not yet prepared. Duplicate keys collapse to one entry,
	 * and insertion order is kept for getStatementKeySet.
	 */
	protected final Map<T, CallableStatement> statements;

	protected Connection connection;

	/**
	 * The base constructor for an {@link CallableStatementConnection}
	 *
	 * @param conn
	 *            the {@link Connection} the {@link CallableStatement} will be
	 *            on
	 * @param queryStatements
	 *            the {@link ISQLKey}s for the {@link CallableStatement}s
	 *            managed
	 */
	public CallableStatementConnection(final Connection conn,
			final List<T> queryStatements) {
		this.connection = conn;
		this.statements = new LinkedHashMap<T, CallableStatement>();
		queryStatements.forEach(s -> {
			// Null marks the key as known; the statement is prepared lazily on first request.
			this.statements.put(s, null);
		});

	}

	/**
	 * The base constructor for an {@link CallableStatementConnection}
	 *
	 * @param conn
	 *            the {@link Connection} the {@link CallableStatement} will be
	 *            on
	 * @param queryStatements
	 *            the {@link ISQLKey}s for the {@link CallableStatement}s
	 *            managed
	 */
	public CallableStatementConnection(final Connection conn,
			final T... queryStatements) {
		this.connection = conn;
		this.statements = new LinkedHashMap<T, CallableStatement>();
		for (final T queryStatement : queryStatements) {
			this.statements.put(queryStatement, null);
		}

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
	public CallableStatement getCallableStatement(final T key)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		if (this.connection != null && !this.connection.isClosed()) {
			// containsKey separates unknown keys, which throw, from unprepared ones, since get
			// returns null for both.
			if (this.statements.containsKey(key)
					&& this.statements.get(key) == null) {
				final CallableStatement s = this.connection
						.prepareCall(key.getSQL());
				// Cached, so every later caller with this key shares this one statement and its
				// bound parameters.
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
	 * {@link CallableStatementConnection}
	 *
	 * @param connection the connection to be used
	 * @throws SQLException when an error occured
	 */
	public void setConnection(final Connection connection) throws SQLException {
		if (connection != null) {
			// With null, the old statements stay in the map, tied to the previous connection. Call
			// closeStatements first when detaching, as SQLCallableStatementDatabase.disconnect
			// does.
			this.closeStatements();
		}
		this.connection = connection;

	}

	/**
	 * Executes the SQL-Function defined by the key with the given parameters
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param params
	 *            parameters for the procedure
	 *
	 * @param outputtype the prepared statement needs to know the output type
	 * @return the output parameter at index 1 after
	 *         {@link CallableStatement#executeUpdate()}
	 * @throws SQLNoConnectionException
	 *             When a connection was not defined
	 * @throws SQLPreparedQueryNotDefinedException
	 *             When the requested {@link ISQLKey} was not defined
	 * @throws SQLException
	 *             when an error with the connection occured
	 */
	public Object executeCall(final T key, final int outputtype,
			final Object... params) throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		final CallableStatement s = this.getCallableStatement(key);
		// Index 1 is the result, so the key's SQL must have its output as the first placeholder.
		// Params ("x", 7) bind to indices 2 and 3.
		s.registerOutParameter(1, outputtype);
		for (int i = 0; i < params.length; i++) {
			s.setObject(i + 2, params[i]);
		}
		// Parameters are not cleared afterwards and stay on the shared statement until
		// overwritten.
		s.executeUpdate();
		return s.getObject(1);
	}

	/**
	 * Executes the SQL-Function defined by the key with the given parameters
	 * and saves the types of the parameters to retain null values
	 *
	 * @param key
	 *            the prechecked key for the statement
	 * @param outputtype the prepared statement needs to know the output type
	 * @param params
	 *            parameters for the procedure with their {@link Types}s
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
	public Object executeTypeSpecificCall(final T key, final int outputtype,
			@SuppressWarnings("unchecked") final Map.Entry<Integer, Object>... params)
			throws SQLNoConnectionException,
			SQLPreparedQueryNotDefinedException, SQLException {
		final CallableStatement s = this.getCallableStatement(key);
		s.registerOutParameter(1, outputtype);
		for (int i = 0; i < params.length; i++) {
			// The entry key is a java.sql.Types code. It is passed to setNull so the driver knows
			// the SQL type of the null.
			if (params[i].getValue() == null) {
				s.setNull(i + 2, params[i].getKey());
			} else {
				switch (params[i].getKey()) {
				case Types.CHAR:
				case Types.VARCHAR:
				case Types.LONGVARCHAR:
				case Types.LONGNVARCHAR:
					s.setString(i + 2, (String) params[i].getValue());
					break;
				case Types.SMALLINT:
				case Types.TINYINT:
				case Types.INTEGER:
					// The cast unboxes, so the value must be an Integer; a Short or Long throws
					// ClassCastException even for SMALLINT or TINYINT.
					s.setInt(i + 2, (int) params[i].getValue());
					break;
				case Types.BIGINT:
					// Requires a Long; an Integer throws ClassCastException.
					s.setLong(i + 2, (long) params[i].getValue());
					break;
				case Types.BINARY:
				case Types.VARBINARY:
				case Types.LONGVARBINARY:
					s.setBytes(i + 2, (byte[]) params[i].getValue());
					break;

				case Types.DECIMAL:
				case Types.NUMERIC:
					s.setBigDecimal(i + 2, (BigDecimal) params[i].getValue());
					break;
				case Types.FLOAT:
				case Types.DOUBLE:
					// Requires a Double, also for FLOAT; a Float throws ClassCastException.
					s.setDouble(i + 2, (double) params[i].getValue());
					break;
				case Types.REAL:
					// Requires a Float.
					s.setFloat(i + 2, (float) params[i].getValue());
					break;
				case Types.DATE:
					s.setDate(i + 2, (Date) params[i].getValue());
					break;
				case Types.TIME:
					s.setTime(i + 2, (Time) params[i].getValue());
					break;
				case Types.TIMESTAMP:
					s.setTimestamp(i + 2, (Timestamp) params[i].getValue());
					break;
				case Types.BIT:
				case Types.BOOLEAN:
					// Requires a Boolean.
					s.setBoolean(i + 2, (boolean) params[i].getValue());
					break;

				default:
					// Any other type code is left to the driver's setObject mapping; the code
					// itself is not passed on.
					s.setObject(i + 2, params[i].getValue());
					break;
				}
			}
		}
		s.executeUpdate();
		return s.getObject(1);
	}

	/**
	 * @return the underlying key-set
	 */
	public Set<T> getStatementKeySet() {
		// This is a live view of the map's keys, so removing through it unmanages a key.
		return this.statements.keySet();
	}

	/**
	 * Closes all the {@link CallableStatement}s contained in here
	 *
	 * @throws SQLException
	 *             When a {@link CallableStatement} could not be closed due an
	 *             intern-problem
	 */
	public void closeStatements() throws SQLException {
		for (final Map.Entry<T, CallableStatement> e : this.statements
				.entrySet()) {
			if (e.getValue() != null) {
				e.getValue().close();
				// Replacing the value of an existing key is not a structural change, so iteration
				// continues safely. The key stays managed and is re-prepared on next use.
				this.statements.put(e.getKey(), null);
			}
		}
	}
}
