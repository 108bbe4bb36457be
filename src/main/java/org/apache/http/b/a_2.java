package org.apache.http.b;

public abstract class a_2 implements org.apache.http.e {
	/**
	 * Headers are kept in insertion order.
	 */
	protected f a = new f();
	protected org.apache.http.c.d b;

	protected a_2() {
		this(null);
	}

	protected a_2(org.apache.http.c.d params) {
		b = params;
	}

	// replaces a header with the same name, or adds it
	@Override
	public void a(String name, String value) {
		// Null names are rejected here; null values are passed on.
		if (name == null) {
			throw new IllegalArgumentException("Header name may not be null");
		}
		a.b(new b_2(name, value));
	}

	public void a(org.apache.http.b_2 header) {
		a.a(header);
	}

	@Override
	public org.apache.http.b_2[] a() {
		return a.a();
	}

	@Override
	public org.apache.http.c.d b() {
		// Created on first call, so the no-argument constructor leaves b null until then.
		if (b == null) {
			b = new org.apache.http.c.b_2();
		}
		return b;
	}

	// adds a header, keeping any with the same name
	public void b(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException("Header name may not be null");
		}
		a.a(new b_2(name, value));
	}
}
