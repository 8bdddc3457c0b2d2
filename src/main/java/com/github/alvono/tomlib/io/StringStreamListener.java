package com.github.alvono.tomlib.io;

/**
 * StringStreamListeners listen to a {@link StringStream} and work as the
 * {@link java.beans.PropertyChangeListener} for Strings
 * 
 */
public interface StringStreamListener {
	/**
	 * The method called, when the String in the {@link StringStream} changed,
	 * without appending to it
	 * 
	 * @param text
	 *            the new text in it
	 */
	public void onStringChanged(String text);

	/**
	 * The method called, when the String in the {@link StringStream} appends
	 * 
	 * @param append
	 *            the appended string
	 */
	public void onStringAppended(String append);
}
