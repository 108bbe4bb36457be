/*
 * An immutable protocol name with two version numbers, set once in the constructor and read by
 * BasicLineFormatter to write text such as HTTP/1.1.
 */
package org.apache.http;

import java.io.Serializable;

/**
 * A protocol version such as HTTP/1.1: getProtocol() the protocol name, getMajor() the major and
 * getMinor() the minor number.
 */
public class ProtocolVersion implements Serializable {
	private final String protocol;
	private final int major;
	private final int minor;

	public ProtocolVersion(String protocol, int major, int minor) {
		// Stored as given: unlike BasicStatusLine, this constructor checks none of its arguments.
		this.protocol = protocol;
		this.major = major;
		this.minor = minor;
	}

	public final String getProtocol() {
		return protocol;
	}

	public final int getMajor() {
		return major;
	}

	public final int getMinor() {
		return minor;
	}
}
