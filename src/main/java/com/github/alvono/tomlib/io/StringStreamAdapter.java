package com.github.alvono.tomlib.io;

/**
 * An Adapter for the {@link StringStreamListener} has empty implementations
 * 
 */
public abstract class StringStreamAdapter implements StringStreamListener {

	/**
	 * Empty bodies let subclasses override only the callback they need.
	 */
	@Override
	public void onStringChanged(String text) {
	}

	@Override
	public void onStringAppended(String append) {
	}

}
