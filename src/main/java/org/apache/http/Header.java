/*
 * A name-value pair that HeaderGroup stores and BasicLineFormatter writes as the name, ": " and
 * the value.
 */
package org.apache.http;

/**
 * A header: getName() is its name, getValue() its value.
 */
public interface Header {
	String getName();

	String getValue();
}
