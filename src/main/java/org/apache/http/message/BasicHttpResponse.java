/*
 * A response built around a required status line, with headers from AbstractHttpMessage and an
 * entity that can be set later. A reason catalog and a locale are stored too; the locale is never
 * null.
 */
package org.apache.http.message;

import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.ReasonPhraseCatalog;
import org.apache.http.StatusLine;

public class BasicHttpResponse extends AbstractHttpMessage implements HttpResponse {
	private StatusLine statusline;
	private org.apache.http.HttpEntity entity;
	private ReasonPhraseCatalog reasonCatalog;
	private Locale locale;

	public BasicHttpResponse(StatusLine statusLine) {
		// Passes no catalog and no locale, so the locale becomes the platform default.
		this(statusLine, null, null);
	}

	public BasicHttpResponse(StatusLine statusLine, ReasonPhraseCatalog catalog, Locale locale) {
		// The status line is required; the entity stays null until setEntity is called.
		if (statusLine == null) {
			throw new IllegalArgumentException("Status line may not be null.");
		}
		statusline = statusLine;
		reasonCatalog = catalog;
		// A null locale falls back to the platform default.
		this.locale = (locale == null ? Locale.getDefault() : locale);
	}

	public void setEntity(org.apache.http.HttpEntity entity) {
		this.entity = entity;
	}

	@Override
	public StatusLine getStatusLine() {
		return statusline;
	}

	@Override
	public org.apache.http.HttpEntity getEntity() {
		return entity;
	}

	@Override
	public String toString() {
		// The status line's text and the header list's text, joined by one space; for a
		// BasicStatusLine with two BasicHeaders this reads "HTTP/1.1 200 OK [A: 1, B: 2]".
		return statusline + " " + headergroup;
	}
}
