package org.apache.commons.codec.binary;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class Base64Test {

	static String decode(String text) {
		return new String(Base64.decodeBase64(text.getBytes(StandardCharsets.ISO_8859_1)), StandardCharsets.ISO_8859_1);
	}

	@Test
	public void decodesWholeGroupsAndPadding() {
		assertEquals("Man", decode("TWFu"));
		assertEquals("Ma", decode("TWE="));
		assertEquals("M", decode("TQ=="));
		assertEquals("\u00ff\u00fe", decode("//4="));
	}

	@Test
	public void skipsLineBreaksAndOtherBytes() {
		assertEquals("ManMan", decode("TWFu\r\nTWFu"));
		assertEquals("Man", decode("T W\u00e9F u"));
		assertEquals("", decode("\r\n"));
		assertEquals("", decode("===="));
	}
}
