/*
 * Writes headers, status lines and protocol versions as text into a CharArrayBuffer. The public
 * format methods check their argument, reuse or create a buffer through initBuffer, and call a
 * protected doFormat method. That method sizes the buffer once and then appends. BasicHeader and
 * BasicStatusLine format through the shared DEFAULT instance.
 */
package org.apache.http.message;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.util.CharArrayBuffer;

public class BasicLineFormatter {
	/**
	 * Holds no fields, so one instance can serve every caller.
	 */
	public static final BasicLineFormatter DEFAULT = new BasicLineFormatter();

	protected int estimateProtocolVersionLen(ProtocolVersion version) {
		// Protocol name plus 4 for '/', major, '.', minor: "HTTP" gives 8, enough for "HTTP/1.1".
		return version.getProtocol().length() + 4;
	}

	// clears the given buffer, or creates one
	protected CharArrayBuffer initBuffer(CharArrayBuffer buffer) {
		// A caller's buffer is emptied, so any text already in it is lost; a new buffer starts
		// with room for 64 characters.
		if (buffer != null)
			buffer.clear();
		else
			buffer = new CharArrayBuffer(64);
		return buffer;
	}

	public CharArrayBuffer formatHeader(CharArrayBuffer buffer,
			org.apache.http.Header header) {
		if (header == null) {
			throw new IllegalArgumentException("Header may not be null");
		}
		// already formatted headers bring their own buffer
		if ((header instanceof org.apache.http.FormattedHeader)) {
			return ((org.apache.http.FormattedHeader) header)
					.getBuffer();
		}
		// Skipped for FormattedHeader, whose own buffer is returned as it is and never cleared.
		buffer = initBuffer(buffer);
		doFormatHeader(buffer, header);
		return buffer;
	}

	public CharArrayBuffer appendProtocolVersion(CharArrayBuffer buffer,
			ProtocolVersion version) {
		if (version == null) {
			throw new IllegalArgumentException("Protocol version may not be null");
		}
		// Unlike the format methods, this one appends to the existing text without clearing it.
		int len = estimateProtocolVersionLen(version);
		if (buffer == null)
			buffer = new CharArrayBuffer(len);
		else {
			buffer.ensureCapacity(len);
		}
		buffer.append(version.getProtocol());
		buffer.append('/');
		// A version number of two or more digits outgrows the 4 estimated characters; append's own
		// capacity check covers that.
		buffer.append(Integer.toString(version.getMajor()));
		buffer.append('.');
		buffer.append(Integer.toString(version.getMinor()));
		return buffer;
	}

	public CharArrayBuffer formatStatusLine(CharArrayBuffer buffer,
			StatusLine statusLine) {
		if (statusLine == null) {
			throw new IllegalArgumentException("Status line may not be null");
		}
		buffer = initBuffer(buffer);
		doFormatStatusLine(buffer, statusLine);
		return buffer;
	}

	protected void doFormatHeader(CharArrayBuffer buffer,
			org.apache.http.Header header) {
		String name = header.getName();
		String value = header.getValue();
		// Plus 2 for the ": " separator; a null value adds nothing.
		int len = name.length() + 2;
		if (value != null) {
			len += value.length();
		}
		// Sized once up front so that the appends below don't grow the array: name "Accept" with
		// value "text/html" needs 6 + 2 + 9 = 17.
		buffer.ensureCapacity(len);
		buffer.append(name);
		buffer.append(": ");
		if (value != null)
			buffer.append(value);
	}

	protected void doFormatStatusLine(CharArrayBuffer buffer,
			StatusLine statusLine) {
		// Version, space, 3 code digits, space: "HTTP/1.1 200 OK" is 8 + 5 + 2 = 15.
		int len = estimateProtocolVersionLen(statusLine.getProtocolVersion()) + 1 + 3 + 1;

		String reason = statusLine.getReasonPhrase();
		if (reason != null) {
			len += reason.length();
		}
		buffer.ensureCapacity(len);

		// The version is written into this same buffer, after the size call above.
		appendProtocolVersion(buffer, statusLine.getProtocolVersion());
		buffer.append(' ');
		// A code of more than 3 digits outgrows the estimate; append grows the buffer for it.
		buffer.append(Integer.toString(statusLine.getStatusCode()));
		// The space after the code is written even when the reason is null, so the line then ends
		// in a space.
		buffer.append(' ');
		if (reason != null)
			buffer.append(reason);
	}
}
