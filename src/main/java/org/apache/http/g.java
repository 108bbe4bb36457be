package org.apache.http;

/**
 * An HTTP response: a message with a status line and an entity.
 */
public interface g extends e {
	j c();

	c_2 d();
}
