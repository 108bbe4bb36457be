package org.apache.http.b;

import java.io.Serializable;

import org.apache.http.h;
import org.apache.http.j;

public class e implements Serializable, Cloneable, j {
	private final h a;
	private final String c;
	private final int b;

	public e(h version, int code, String reason) {
		// The version is required, the code must be zero or more, and the reason may be null.
		if (version == null) {
			throw new IllegalArgumentException("Protocol version may not be null.");
		}
		if (code < 0) {
			throw new IllegalArgumentException("Status code may not be negative.");
		}
		a = version;
		b = code;
		c = reason;
	}

	@Override
	public h a() {
		return a;
	}

	@Override
	public int b() {
		return b;
	}

	@Override
	public String c() {
		return c;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		// Formats as "version code reason" through the shared formatter.
		return d.a.a(null, this).toString();
	}
}
