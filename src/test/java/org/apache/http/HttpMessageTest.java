package org.apache.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.apache.http.b.c_2;
import org.apache.http.b.d;
import org.apache.http.b.e;
import org.junit.Test;

public class HttpMessageTest {

	static final h HTTP_1_1 = new h("HTTP", 1, 1);

	static String[] names(b_2[] headers) {
		String[] names = new String[headers.length];
		for (int i = 0; i < headers.length; i++) {
			names[i] = headers[i].toString();
		}
		return names;
	}

	@Test
	public void statusLineAndHeadersFormatAsText() {
		assertEquals("HTTP/1.1 200 OK", new e(HTTP_1_1, 200, "OK").toString());
		assertEquals("HTTP/1.0 404 ", new e(new h("HTTP", 1, 0), 404, null).toString());
		assertEquals("Content-Type: video/mp4", new org.apache.http.b.b_2("Content-Type", "video/mp4").toString());
		assertEquals("X-Empty: ", new org.apache.http.b.b_2("X-Empty", null).toString());
	}

	@Test
	public void aFormattedHeaderKeepsItsOwnText() {
		final org.apache.http.d.b_2 own = new org.apache.http.d.b_2(4);
		own.a("Raw:  text");
		a_2 header = new a_2() {
			public org.apache.http.d.b_2 a() {
				return own;
			}

			public String b() {
				return "Raw";
			}

			public String c() {
				return "text";
			}
		};
		assertSame(own, d.a.a(null, header));
	}

	@Test
	public void responseSetReplacesAHeaderAndAddKeepsBoth() {
		c_2 response = new c_2(new e(HTTP_1_1, 200, "OK"));
		response.b("Accept", "a");
		response.b("accept", "b");
		response.a("ACCEPT", "c");
		response.a("Host", "127.0.0.1");
		assertArrayEquals(new String[] {"ACCEPT: c", "accept: b", "Host: 127.0.0.1"}, names(response.a()));

		Entity entity = new Entity();
		response.a(entity);
		assertSame(entity, response.d());
		assertEquals("HTTP/1.1 200 OK", response.c().toString());
		assertEquals("HTTP/1.1 200 OK [ACCEPT: c, accept: b, Host: 127.0.0.1]", response.toString());
	}

	static class Entity implements org.apache.http.c_2 {
	}
}
