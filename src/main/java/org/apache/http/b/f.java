package org.apache.http.b;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class f implements Serializable, Cloneable {
	/**
	 * Duplicate names are allowed; order is kept.
	 */
	private List a = new ArrayList(16);

	public void a(org.apache.http.b_2 header) {
		// Null headers are ignored.
		if (header == null) {
			return;
		}
		a.add(header);
	}

	public org.apache.http.b_2[] a() {
		// Returns a new array, so changing it does not change the list.
		return (org.apache.http.b_2[]) a.toArray(new org.apache.http.b_2[a.size()]);
	}

	// replaces the first header with the same name (ignoring case), or adds it
	public void b(org.apache.http.b_2 header) {
		if (header == null) {
			return;
		}
		for (int i = 0; i < a.size(); i++) {
			org.apache.http.b_2 current = (org.apache.http.b_2) a.get(i);
			if (current.b().equalsIgnoreCase(header.b())) {
				a.set(i, header);
				return;
			}
		}

		a.add(header);
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		f copy = (f) super.clone();
		// The copy gets its own list but shares the header objects.
		copy.a = new ArrayList(a);
		return copy;
	}

	@Override
	public String toString() {
		return a.toString();
	}
}
