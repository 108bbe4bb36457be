package org.apache.http;

/**
 * A status line: a() the protocol version, b() the status code, c() the reason phrase.
 */
public interface j {
	h a();

	int b();

	String c();
}
