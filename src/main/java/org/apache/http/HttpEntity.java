package org.apache.http;

/**
 * The entity, the body that a message carries.
 */
public interface HttpEntity {
}
