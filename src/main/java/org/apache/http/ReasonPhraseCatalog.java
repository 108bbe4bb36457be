package org.apache.http;

/**
 * A catalog of reason phrases for status codes.
 */
public interface ReasonPhraseCatalog {
}
