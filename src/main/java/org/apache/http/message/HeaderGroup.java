/*
 * An ordered list of headers behind AbstractHttpMessage. addHeader appends, updateHeader replaces
 * the first header whose name matches ignoring case, getAllHeaders copies the list into a new
 * array, and clone copies the list but not the headers.
 */
package org.apache.http.message;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HeaderGroup implements Serializable, Cloneable {
	/**
	 * Duplicate names are allowed; order is kept.
	 */
	private List headers = new ArrayList(16);

	public void addHeader(org.apache.http.Header header) {
		// Null headers are ignored.
		if (header == null) {
			return;
		}
		headers.add(header);
	}

	public org.apache.http.Header[] getAllHeaders() {
		// Returns a new array, so changing it does not change the list.
		return (org.apache.http.Header[]) headers.toArray(new org.apache.http.Header[headers.size()]);
	}

	// replaces the first header with the same name (ignoring case), or adds it
	public void updateHeader(org.apache.http.Header header) {
		if (header == null) {
			return;
		}
		for (int i = 0; i < headers.size(); i++) {
			org.apache.http.Header current = (org.apache.http.Header) headers.get(i);
			// Only the first match is replaced: after adding A: 1 and a: 2, updating A: 3 leaves
			// A: 3 then a: 2.
			if (current.getName().equalsIgnoreCase(header.getName())) {
				headers.set(i, header);
				return;
			}
		}

		headers.add(header);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		HeaderGroup copy = (HeaderGroup) super.clone();
		// The copy gets its own list but shares the header objects.
		copy.headers = new ArrayList(headers);
		return copy;
	}

	@Override
	public String toString() {
		// Each header prints through its own toString, so two BasicHeaders give "[A: 1, B: 2]".
		return headers.toString();
	}
}
