package org.apache.http.d;

/**
 * A growable buffer of bytes.
 */
public final class a_2 {
	private byte[] a;
	private int b;

	public a_2(int capacity) {
		a = new byte[Math.max(capacity, 1)];
	}

	public void a(byte value) {
		if (b == a.length) {
			byte[] bigger = new byte[a.length * 2];
			System.arraycopy(a, 0, bigger, 0, b);
			a = bigger;
		}
		a[b++] = value;
	}

	// a copy of the bytes appended so far
	public byte[] a() {
		byte[] bytes = new byte[b];
		System.arraycopy(a, 0, bytes, 0, b);
		return bytes;
	}
}
