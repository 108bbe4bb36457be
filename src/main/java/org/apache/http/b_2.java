package org.apache.http;

/**
 * A header: b() is its name, c() its value.
 */
public interface b_2 {
	String b();

	String c();
}
