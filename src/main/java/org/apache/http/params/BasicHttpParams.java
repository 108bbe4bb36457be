package org.apache.http.params;

import java.io.Serializable;

/**
 * The basic parameters of a message, holding none until set.
 */
public class BasicHttpParams implements HttpParams, Serializable {
}
