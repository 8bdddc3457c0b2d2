package com.github.alvono.tomlib.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.LinkedList;

/**
 * This class works like {@link ByteArrayOutputStream} except that it notifies
 * the {@link StringStreamListener}s registered to it, when there is output to
 * the stream
 * 
 */
public class StringStream extends ByteArrayOutputStream {
	/**
	 * The contained listeners
	 */
	private final LinkedList<StringStreamListener> listeners;

	/**
	 * Constructor for the StringStream
	 */
	public StringStream() {
		// Listeners start empty and are only ever added, never removed; a listener added twice is
		// notified twice.
		this.listeners = new LinkedList<>();
	}

	/**
	 * Constructor for the StringStream
	 * @param count the initial inner count
	 */
	public StringStream(int count) {
		super(count);
		this.listeners = new LinkedList<>();
	}

	@Override
	public void write(byte[] b) throws IOException {
		// super.write(b) ends in write(b, 0, b.length), which notifies the listeners once.
		super.write(b);
	}

	@Override
	public synchronized void write(int b) {
		super.write(b);
		// Each byte is decoded alone with the platform charset, so a character spanning several
		// bytes reaches listeners split across calls.
		this.fireStringAppended(new String(new byte[] { (byte) b }));
	}

	@Override
	public synchronized void write(byte[] b, int off, int len) {
		super.write(b, off, len);
		this.fireStringAppended(new String(b, off, len));
	}

	@Override
	public void flush() throws IOException {
		super.flush();
		// Listeners get the whole buffer decoded, not just the data since the last flush.
		this.fireStringChanged();
	}

	/**
	 * Notifies, that the string-changed
	 */
	public void fireStringChanged() {
		listeners.stream().forEach(l -> l.onStringChanged(toString()));
	}

	/**
	 * Notifies, that a string was appended
	 * 
	 * @param append
	 *            the appendable string
	 */
	public void fireStringAppended(String append) {
		listeners.stream().forEach(l -> l.onStringAppended(append));
	}

	/**
	 * Adds a {@link StringStreamListener} to the list of listeners
	 * 
	 * @param listener
	 *            the listener to add
	 */
	public void addStringStreamListener(StringStreamListener listener) {
		this.listeners.add(listener);
	}
}
