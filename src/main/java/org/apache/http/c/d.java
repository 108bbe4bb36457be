package org.apache.http.c;

/**
 * The parameters of a message.
 */
public interface d {
}
