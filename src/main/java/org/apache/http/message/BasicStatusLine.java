/*
 * An immutable status line whose arguments are checked once, in the constructor. toString formats
 * it through BasicLineFormatter.DEFAULT, giving text such as "HTTP/1.1 200 OK".
 */
package org.apache.http.message;

import java.io.Serializable;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;

public class BasicStatusLine implements Serializable, Cloneable, StatusLine {
	private final ProtocolVersion protoVersion;
	private final String reasonPhrase;
	private final int statusCode;

	public BasicStatusLine(ProtocolVersion version, int code, String reason) {
		// The version is required, the code must be zero or more, and the reason may be null.
		if (version == null) {
			throw new IllegalArgumentException("Protocol version may not be null.");
		}
		if (code < 0) {
			throw new IllegalArgumentException("Status code may not be negative.");
		}
		protoVersion = version;
		statusCode = code;
		reasonPhrase = reason;
	}

	@Override
	public ProtocolVersion getProtocolVersion() {
		return protoVersion;
	}

	@Override
	public int getStatusCode() {
		return statusCode;
	}

	@Override
	public String getReasonPhrase() {
		return reasonPhrase;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// Shallow: the copy shares the ProtocolVersion, which is immutable.
		return super.clone();
	}

	/**
	 * With a null reason the text ends "200 ", with a trailing space.
	 */
	@Override
	public String toString() {
		// Formats as "version code reason" through the shared formatter.
		return BasicLineFormatter.DEFAULT.formatStatusLine(null, this).toString();
	}
}
