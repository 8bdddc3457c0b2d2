package com.github.alvono.tomlib.sqlib;

/**
 * An Wrapper around a String for a SQL Statement to access the underlying
 * String
 */
public interface ISQLKey {
	/**
	 * Gives the underlying SQL-{@link String}
	 *
	 * @return the SQL String
	 */
	public String getSQL();
}
