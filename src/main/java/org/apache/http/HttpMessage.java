/*
 * The contract that AbstractHttpMessage implements, with headers kept in a HeaderGroup and
 * parameters created when first asked for.
 */
package org.apache.http;

/**
 * An HTTP message: its headers and its parameters.
 */
public interface HttpMessage {
	void setHeader(String name, String value);

	Header[] getAllHeaders();

	org.apache.http.params.HttpParams getParams();
}
