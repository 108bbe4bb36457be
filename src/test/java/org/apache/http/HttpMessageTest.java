package org.apache.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicLineFormatter;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.util.CharArrayBuffer;
import org.junit.Test;

public class HttpMessageTest {

	static final ProtocolVersion HTTP_1_1 = new ProtocolVersion("HTTP", 1, 1);

	static String[] names(Header[] headers) {
		String[] names = new String[headers.length];
		for (int i = 0; i < headers.length; i++) {
			names[i] = headers[i].toString();
		}
		return names;
	}

	@Test
	public void statusLineAndHeadersFormatAsText() {
		assertEquals("HTTP/1.1 200 OK", new BasicStatusLine(HTTP_1_1, 200, "OK").toString());
		assertEquals("HTTP/1.0 404 ", new BasicStatusLine(new ProtocolVersion("HTTP", 1, 0), 404, null).toString());
		assertEquals("Content-Type: video/mp4", new BasicHeader("Content-Type", "video/mp4").toString());
		assertEquals("X-Empty: ", new BasicHeader("X-Empty", null).toString());
	}

	@Test
	public void aFormattedHeaderKeepsItsOwnText() {
		final CharArrayBuffer own = new CharArrayBuffer(4);
		own.append("Raw:  text");
		FormattedHeader header = new FormattedHeader() {
			public CharArrayBuffer getBuffer() {
				return own;
			}

			public String getName() {
				return "Raw";
			}

			public String getValue() {
				return "text";
			}
		};
		assertSame(own, BasicLineFormatter.DEFAULT.formatHeader(null, header));
	}

	@Test
	public void responseSetReplacesAHeaderAndAddKeepsBoth() {
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(HTTP_1_1, 200, "OK"));
		response.addHeader("Accept", "a");
		response.addHeader("accept", "b");
		response.setHeader("ACCEPT", "c");
		response.setHeader("Host", "127.0.0.1");
		assertArrayEquals(new String[] {"ACCEPT: c", "accept: b", "Host: 127.0.0.1"}, names(response.getAllHeaders()));

		Entity entity = new Entity();
		response.setEntity(entity);
		assertSame(entity, response.getEntity());
		assertEquals("HTTP/1.1 200 OK", response.getStatusLine().toString());
		assertEquals("HTTP/1.1 200 OK [ACCEPT: c, accept: b, Host: 127.0.0.1]", response.toString());
	}

	static class Entity implements HttpEntity {
	}
}
