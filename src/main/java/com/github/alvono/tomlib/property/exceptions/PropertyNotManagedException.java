package com.github.alvono.tomlib.property.exceptions;

/**
 * Thrown, when a requested property is not managed
 * 
 */
public class PropertyNotManagedException extends RuntimeException {

	/**
	 * Constructor for the PropertyNotManagedException
	 */
	public PropertyNotManagedException() {}

	/**
	 * Constructor for the PropertyNotManagedException
	 * @param message the message
	 */
	public PropertyNotManagedException(String message) {
		// Unchecked as well. PropertyManager throws it for names missing from its defaults map,
		// even when a matching file exists.
		super(message);
	}

	/**
	 * Constructor for the PropertyNotManagedException
	 * @param message the message
	 * @param cause the cause
	 */
	public PropertyNotManagedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor for the PropertyNotManagedException
	 * @param cause the cause
	 */
	public PropertyNotManagedException(Throwable cause) {
		super(cause);
	}

}
