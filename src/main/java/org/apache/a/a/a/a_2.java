package org.apache.a.a.a;

public class a_2 {
	/**
	 * Bytes of the CRLF line separator.
	 */
	static final byte[] a = "\r\n".getBytes();
	private static byte[] b = new byte[255];
	private static byte[] c = new byte[64];

	// b maps Base64 characters to their 6-bit values (-1 for others), c maps the values back
	static {
		int tempi;
		// The table covers every non-negative byte value, so any index that passes the sign check
		// in a(byte) is in range.
		for (tempi = 0; tempi < 255; tempi++)
			b[tempi] = -1;
		for (tempi = 90; tempi >= 65; tempi--)
			b[tempi] = (byte) (tempi - 65);
		for (tempi = 122; tempi >= 97; tempi--)
			b[tempi] = (byte) (tempi - 97 + 26);
		for (tempi = 57; tempi >= 48; tempi--)
			b[tempi] = (byte) (tempi - 48 + 52);
		b[43] = 62;
		b[47] = 63;
		for (tempi = 0; tempi <= 25; tempi++)
			c[tempi] = (byte) (tempi + 65);
		int i = 0;
		for (tempi = 26; tempi <= 51; tempi++) {
			c[tempi] = (byte) (i + 97);
			i++;
		}
		i = 0;
		for (tempi = 52; tempi <= 61; tempi++) {
			c[tempi] = (byte) (i + 48);
			i++;
		}
		c[62] = 43;
		c[63] = 47;
	}

	// true for Base64 characters and the '=' padding
	private static boolean a(byte value) {
		if (value == 61)
			return true;
		// Negative bytes would index b out of range, so they are rejected before the lookup.
		if (value < 0)
			return false;
		return b[value] != -1;
	}

	public static byte[] a(byte[] data) {
		// Characters outside the alphabet, such as CRLF line breaks, are dropped before grouping
		// into quads.
		data = b(data);
		if (data.length == 0)
			return (new byte[0]);
		// Number of whole 4-character groups; leftover characters past a multiple of 4 are not
		// decoded.
		int i = data.length / 4;
		int n = data.length;
		// strip trailing padding
		while (data[n - 1] == 61)
			if (--n == 0)
				return (new byte[0]);
		// Output size is the unpadded length minus one per group: "TWFu" gives 4 - 1 = 3 bytes,
		// "TWE=" gives 3 - 1 = 2.
		byte[] decoded = new byte[n - i];
		int k = 0;
		for (int m = 0; m < i; m++) {
			int pos = m * 4;
			byte byte1 = data[(pos + 2)];
			byte byte2 = data[(pos + 3)];
			byte byte3 = b[data[pos]];
			byte byte4 = b[data[(pos + 1)]];
			// '=' in the third position leaves one output byte, in the fourth position two.
			if ((byte1 == 61) || (byte2 == 61)) {
				if (byte1 == 61)
					decoded[k] = (byte) ((byte3 << 2) | byte4 >> 4);
				else if (byte2 == 61) {
					byte byte5 = b[byte1];
					decoded[k] = (byte) ((byte3 << 2) | byte4 >> 4);
					decoded[(k + 1)] = (byte) ((byte5 >> 2 & 0xF) | (byte4 & 0xF) << 4);
				}
			} else {
				byte byte5 = b[byte1];
				byte byte6 = b[byte2];
				// Splits 24 bits as 6+2, 4+4, 2+6: "TWFu" gives 19, 22, 5, 46, which become 77,
				// 97, 110 ("Man").
				decoded[k] = (byte) ((byte3 << 2) | byte4 >> 4);
				decoded[(k + 1)] = (byte) ((byte5 >> 2 & 0xF) | (byte4 & 0xF) << 4);
				decoded[(k + 2)] = (byte) ((byte5 << 6) | byte6);
			}
			k += 3;
		}
		return decoded;
	}

	// keeps only Base64 characters and padding
	static byte[] b(byte[] data) {
		byte[] buffer = new byte[data.length];
		int j = 0;
		for (int i = 0; i < data.length; i++)
			if (a(data[i])) {
				buffer[j] = data[i];
				j++;
			}
		// Trimmed to the j accepted bytes; input with none gives an empty array.
		data = new byte[j];
		System.arraycopy(buffer, 0, data, 0, j);
		return data;
	}
}
