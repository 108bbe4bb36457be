package org.apache.http.params;

/**
 * The parameters of a message.
 */
public interface HttpParams {
}
