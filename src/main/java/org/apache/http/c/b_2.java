package org.apache.http.c;

import java.io.Serializable;

/**
 * The basic parameters of a message, holding none until set.
 */
public class b_2 implements d, Serializable {
}
