/*
 * A character buffer that BasicLineFormatter fills: ensureCapacity grows the array, append copies
 * text in at len, and toString copies out the len characters written.
 */
package org.apache.http.util;

/**
 * A growable buffer of characters.
 */
public final class CharArrayBuffer {
	private char[] buffer;
	private int len;

	public CharArrayBuffer(int capacity) {
		// At least 1, so a capacity of 0 or less still gives a usable array.
		buffer = new char[Math.max(capacity, 1)];
	}

	// clears the buffer, keeping its room
	public void clear() {
		len = 0;
	}

	// makes room for at least the given number of further characters
	public void ensureCapacity(int required) {
		if (required > buffer.length - len) {
			// Grows to at least double: length 64 with 60 used and 10 required gives max(128, 70)
			// = 128.
			char[] bigger = new char[Math.max(buffer.length * 2, len + required)];
			System.arraycopy(buffer, 0, bigger, 0, len);
			buffer = bigger;
		}
	}

	public void append(String text) {
		if (text == null) {
			// A null string appends the four letters "null", as StringBuilder does.
			text = "null";
		}
		ensureCapacity(text.length());
		text.getChars(0, text.length(), buffer, len);
		len += text.length();
	}

	public void append(char ch) {
		ensureCapacity(1);
		buffer[len++] = ch;
	}

	@Override
	public String toString() {
		return new String(buffer, 0, len);
	}
}
