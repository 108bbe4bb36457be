package org.apache.http.b;

import org.apache.http.h;
import org.apache.http.j;

public class d {
	public static final d a = new d();

	protected int a(h version) {
		// Protocol name plus 4 for '/', major, '.', minor: "HTTP" gives 8, enough for "HTTP/1.1".
		return version.a().length() + 4;
	}

	// clears the given buffer, or creates one
	protected org.apache.http.d.b_2 a(org.apache.http.d.b_2 buffer) {
		if (buffer != null)
			buffer.a();
		else
			buffer = new org.apache.http.d.b_2(64);
		return buffer;
	}

	public org.apache.http.d.b_2 a(org.apache.http.d.b_2 buffer,
			org.apache.http.b_2 header) {
		if (header == null) {
			throw new IllegalArgumentException("Header may not be null");
		}
		// already formatted headers bring their own buffer
		if ((header instanceof org.apache.http.a_2)) {
			return ((org.apache.http.a_2) header)
					.a();
		}
		buffer = a(buffer);
		b(buffer, header);
		return buffer;
	}

	public org.apache.http.d.b_2 a(org.apache.http.d.b_2 buffer,
			h version) {
		if (version == null) {
			throw new IllegalArgumentException("Protocol version may not be null");
		}
		int i = a(version);
		if (buffer == null)
			buffer = new org.apache.http.d.b_2(i);
		else {
			buffer.a(i);
		}
		buffer.a(version.a());
		buffer.a('/');
		buffer.a(Integer.toString(version.b()));
		buffer.a('.');
		buffer.a(Integer.toString(version.c()));
		return buffer;
	}

	public org.apache.http.d.b_2 a(org.apache.http.d.b_2 buffer,
			j statusLine) {
		if (statusLine == null) {
			throw new IllegalArgumentException("Status line may not be null");
		}
		buffer = a(buffer);
		b(buffer, statusLine);
		return buffer;
	}

	protected void b(org.apache.http.d.b_2 buffer,
			org.apache.http.b_2 header) {
		String name = header.b();
		String value = header.c();
		// Plus 2 for the ": " separator; a null value adds nothing.
		int i = name.length() + 2;
		if (value != null) {
			i += value.length();
		}
		buffer.a(i);
		buffer.a(name);
		buffer.a(": ");
		if (value != null)
			buffer.a(value);
	}

	protected void b(org.apache.http.d.b_2 buffer,
			j statusLine) {
		// Version, space, 3 code digits, space: "HTTP/1.1 200 OK" is 8 + 5 + 2 = 15.
		int j = a(statusLine.a()) + 1 + 3 + 1;

		String reason = statusLine.c();
		if (reason != null) {
			j += reason.length();
		}
		buffer.a(j);

		// The version is written into this same buffer, after the size call above.
		a(buffer, statusLine.a());
		buffer.a(' ');
		buffer.a(Integer.toString(statusLine.b()));
		buffer.a(' ');
		if (reason != null)
			buffer.a(reason);
	}
}
