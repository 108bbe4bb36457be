/*
 * An immutable header whose name is checked once, in the constructor. toString formats through the
 * shared BasicLineFormatter, so a FormattedHeader rule or any override of doFormatHeader there
 * changes its text too.
 */
package org.apache.http.message;

import java.io.Serializable;

public class BasicHeader implements Serializable, org.apache.http.Header, Cloneable {
	private final String name;
	private final String value;

	public BasicHeader(String name, String value) {
		// The name is required; the value may be null.
		if (name == null) {
			throw new IllegalArgumentException("Name may not be null");
		}
		this.name = name;
		this.value = value;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getValue() {
		return value;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough, since both fields are final strings.
		return super.clone();
	}

	@Override
	public String toString() {
		// Formats as "name: value" through the shared formatter, without a caller buffer.
		return BasicLineFormatter.DEFAULT.formatHeader(null, this).toString();
	}
}
