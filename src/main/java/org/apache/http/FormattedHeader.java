/*
 * Lets a header carry ready-made text, which BasicLineFormatter.formatHeader returns in place of
 * formatting the name and value.
 */
package org.apache.http;

/**
 * A header that holds its own formatted text, returned by getBuffer().
 */
public interface FormattedHeader extends Header {
	org.apache.http.util.CharArrayBuffer getBuffer();
}
