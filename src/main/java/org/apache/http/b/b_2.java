package org.apache.http.b;

import java.io.Serializable;

public class b_2 implements Serializable, org.apache.http.b_2, Cloneable {
	private final String a;
	private final String b;

	public b_2(String name, String value) {
		// The name is required; the value may be null.
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}
		a = name;
		b = value;
	}

	@Override
	public String b() {
		return a;
	}

	@Override
	public String c() {
		return b;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public String toString() {
		// Formats as "name: value" through the shared formatter, without a caller buffer.
		return d.a.a(null, this).toString();
	}
}
