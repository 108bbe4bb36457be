package org.apache.http;

import java.io.Serializable;

/**
 * A protocol version such as HTTP/1.1: a() the protocol name, b() the major and c() the minor
 * number.
 */
public class h implements Serializable {
	private final String a;
	private final int b;
	private final int c;

	public h(String protocol, int major, int minor) {
		a = protocol;
		b = major;
		c = minor;
	}

	public final String a() {
		return a;
	}

	public final int b() {
		return b;
	}

	public final int c() {
		return c;
	}
}
