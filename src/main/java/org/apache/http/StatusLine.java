package org.apache.http;

/**
 * A status line: its protocol version, status code and reason phrase.
 */
public interface StatusLine {
	ProtocolVersion getProtocolVersion();

	int getStatusCode();

	String getReasonPhrase();
}
