package org.apache.http.d;

/**
 * A growable buffer of characters.
 */
public final class b_2 {
	private char[] a;
	private int b;

	public b_2(int capacity) {
		a = new char[Math.max(capacity, 1)];
	}

	// clears the buffer, keeping its room
	public void a() {
		b = 0;
	}

	// makes room for at least the given number of further characters
	public void a(int required) {
		if (required > a.length - b) {
			char[] bigger = new char[Math.max(a.length * 2, b + required)];
			System.arraycopy(a, 0, bigger, 0, b);
			a = bigger;
		}
	}

	public void a(String text) {
		if (text == null) {
			text = "null";
		}
		a(text.length());
		text.getChars(0, text.length(), a, b);
		b += text.length();
	}

	public void a(char ch) {
		a(1);
		a[b++] = ch;
	}

	@Override
	public String toString() {
		return new String(a, 0, b);
	}
}
