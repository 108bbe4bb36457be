/*
 * Adds the status line and the entity that BasicHttpResponse keeps beside its inherited headers.
 */
package org.apache.http;

/**
 * An HTTP response: a message with a status line and an entity.
 */
public interface HttpResponse extends HttpMessage {
	StatusLine getStatusLine();

	HttpEntity getEntity();
}
