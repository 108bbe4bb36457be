package org.apache.http;

/**
 * An HTTP message: its headers and its parameters.
 */
public interface e {
	void a(String name, String value);

	b_2[] a();

	org.apache.http.c.d b();
}
