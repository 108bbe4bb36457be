package org.apache.http;

/**
 * A header that holds its own formatted text, returned by a().
 */
public interface a_2 extends b_2 {
	org.apache.http.d.b_2 a();
}
