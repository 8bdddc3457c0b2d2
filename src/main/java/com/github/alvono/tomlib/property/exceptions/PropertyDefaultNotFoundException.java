package com.github.alvono.tomlib.property.exceptions;

/**
 * Thrown, when a default was not found
 * 
 */
public class PropertyDefaultNotFoundException extends RuntimeException {

	/**
	 * Constructor for the PropertyDefaultNotFoundException
	 */
	public PropertyDefaultNotFoundException() {}

	/**
	 * Constructor for the PropertyDefaultNotFoundException
	 * @param message the message
	 */
	public PropertyDefaultNotFoundException(String message) {
		// Extends RuntimeException, so throws clauses naming it do not force callers to catch it.
		// PropertyManager throws it for a managed name whose default is null.
		super(message);
	}

	/**
	 * Constructor for the PropertyDefaultNotFoundException
	 * @param message the message
	 * @param cause the cause
	 */
	public PropertyDefaultNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor for the PropertyDefaultNotFoundException
	 * @param cause the cause
	 */
	public PropertyDefaultNotFoundException(Throwable cause) {
		super(cause);
	}

}
