package org.apache.http.b;

import java.util.Locale;

import org.apache.http.g;
import org.apache.http.i;
import org.apache.http.j;

public class c_2 extends a_2 implements g {
	private j c;
	private org.apache.http.c_2 d;
	private i e;
	private Locale f;

	public c_2(j statusLine) {
		this(statusLine, null, null);
	}

	public c_2(j statusLine, i catalog, Locale locale) {
		// The status line is required; the entity stays null until a(entity) is called.
		if (statusLine == null) {
			throw new IllegalArgumentException("Status line may not be null.");
		}
		c = statusLine;
		e = catalog;
		// A null locale falls back to the platform default.
		f = (locale == null ? Locale.getDefault() : locale);
	}

	public void a(org.apache.http.c_2 entity) {
		d = entity;
	}

	@Override
	public j c() {
		return c;
	}

	@Override
	public org.apache.http.c_2 d() {
		return d;
	}

	@Override
	public String toString() {
		return c + " " + a;
	}
}
