/*
 * Base for messages that holds headers in a HeaderGroup and parameters in HttpParams. setHeader
 * replaces a header of the same name, ignoring case, while both addHeader methods append.
 * Parameters are created on the first getParams call when none were given.
 */
package org.apache.http.message;

public abstract class AbstractHttpMessage implements org.apache.http.HttpMessage {
	/**
	 * Headers are kept in insertion order.
	 */
	protected HeaderGroup headergroup = new HeaderGroup();
	protected org.apache.http.params.HttpParams params;

	protected AbstractHttpMessage() {
		// Passes null, which getParams later replaces with a BasicHttpParams.
		this(null);
	}

	protected AbstractHttpMessage(org.apache.http.params.HttpParams params) {
		this.params = params;
	}

	// replaces a header with the same name, or adds it
	@Override
	public void setHeader(String name, String value) {
		// Null names are rejected here; null values are passed on.
		if (name == null) {
			throw new IllegalArgumentException("Header name may not be null");
		}
		// updateHeader matches names ignoring case, so "content-type" replaces an existing
		// "Content-Type".
		headergroup.updateHeader(new BasicHeader(name, value));
	}

	/**
	 * Unlike the name/value form, this one checks nothing; HeaderGroup drops a null header.
	 */
	public void addHeader(org.apache.http.Header header) {
		headergroup.addHeader(header);
	}

	@Override
	public org.apache.http.Header[] getAllHeaders() {
		return headergroup.getAllHeaders();
	}

	@Override
	public org.apache.http.params.HttpParams getParams() {
		// Created on first call, so the no-argument constructor leaves params null until then.
		if (params == null) {
			params = new org.apache.http.params.BasicHttpParams();
		}
		return params;
	}

	// adds a header, keeping any with the same name
	public void addHeader(String name, String value) {
		if (name == null) {
			throw new IllegalArgumentException("Header name may not be null");
		}
		headergroup.addHeader(new BasicHeader(name, value));
	}
}
