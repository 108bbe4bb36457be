/*
 * Appends bytes to an array that doubles when full; toByteArray copies out only the part written
 * so far.
 */
package org.apache.http.util;

/**
 * A growable buffer of bytes.
 */
public final class ByteArrayBuffer {
	private byte[] buffer;
	private int len;

	public ByteArrayBuffer(int capacity) {
		// At least 1, so doubling in append never stays at zero.
		buffer = new byte[Math.max(capacity, 1)];
	}

	public void append(int b) {
		if (len == buffer.length) {
			byte[] bigger = new byte[buffer.length * 2];
			System.arraycopy(buffer, 0, bigger, 0, len);
			buffer = bigger;
		}
		// Only the low 8 bits of b are kept: 256 is stored as 0 and 255 as -1.
		buffer[len++] = (byte) b;
	}

	// a copy of the bytes appended so far
	public byte[] toByteArray() {
		byte[] bytes = new byte[len];
		System.arraycopy(buffer, 0, bytes, 0, len);
		return bytes;
	}
}
