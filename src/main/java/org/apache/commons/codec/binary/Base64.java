/*
 * Decodes Base64 text to bytes through static lookup tables that the static block fills once, when
 * the class loads. decodeBase64 first filters its input through discardNonBase64, which keeps only
 * bytes that isBase64 accepts. It then strips trailing padding and turns each 4-character group
 * into up to 3 bytes, reading 6-bit values from base64Alphabet.
 */
package org.apache.commons.codec.binary;

public class Base64 {
	/**
	 * Bytes of the CRLF line separator.
	 */
	static final byte[] CHUNK_SEPARATOR = "\r\n".getBytes();
	private static byte[] base64Alphabet = new byte[255];
	private static byte[] lookUpBase64Alphabet = new byte[64];

	// base64Alphabet maps Base64 characters to their 6-bit values (-1 for others),
	// lookUpBase64Alphabet maps the values back
	static {
		int tempi;
		// The table covers every non-negative byte value, so any index that passes the sign check
		// in isBase64(byte) is in range.
		for (tempi = 0; tempi < 255; tempi++)
			base64Alphabet[tempi] = -1;
		// Index 65 gets 0 and index 90 gets 25; the next two loops go on from 26 and 52, and the
		// last two lines set 62 and 63.
		for (tempi = 90; tempi >= 65; tempi--)
			base64Alphabet[tempi] = (byte) (tempi - 65);
		for (tempi = 122; tempi >= 97; tempi--)
			base64Alphabet[tempi] = (byte) (tempi - 97 + 26);
		for (tempi = 57; tempi >= 48; tempi--)
			base64Alphabet[tempi] = (byte) (tempi - 48 + 52);
		base64Alphabet[43] = 62;
		base64Alphabet[47] = 63;
		// The reverse table: value 0 maps to 65, 25 to 90, 26 to 97 and 52 to 48.
		for (tempi = 0; tempi <= 25; tempi++)
			lookUpBase64Alphabet[tempi] = (byte) (tempi + 65);
		int i = 0;
		// i counts from 0 beside tempi, so index 26 gets 97 and index 51 gets 122.
		for (tempi = 26; tempi <= 51; tempi++) {
			lookUpBase64Alphabet[tempi] = (byte) (i + 97);
			i++;
		}
		i = 0;
		for (tempi = 52; tempi <= 61; tempi++) {
			lookUpBase64Alphabet[tempi] = (byte) (i + 48);
			i++;
		}
		lookUpBase64Alphabet[62] = 43;
		lookUpBase64Alphabet[63] = 47;
	}

	// true for Base64 characters and the '=' padding
	private static boolean isBase64(byte value) {
		if (value == 61)
			return true;
		// Negative bytes would index base64Alphabet out of range, so they are rejected before the lookup.
		if (value < 0)
			return false;
		return base64Alphabet[value] != -1;
	}

	public static byte[] decodeBase64(byte[] data) {
		// Characters outside the alphabet, such as CRLF line breaks, are dropped before grouping
		// into quads.
		data = discardNonBase64(data);
		// An empty result after filtering returns early, which also keeps data[n - 1] below in
		// range.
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
		// Write position in decoded, 3 further per group.
		int k = 0;
		for (int m = 0; m < i; m++) {
			int pos = m * 4;
			// The third and fourth characters are read raw, so that padding can be tested before
			// any table lookup.
			byte marker0 = data[(pos + 2)];
			byte marker1 = data[(pos + 3)];
			byte b1 = base64Alphabet[data[pos]];
			byte b2 = base64Alphabet[data[(pos + 1)]];
			// '=' in the third position leaves one output byte, in the fourth position two.
			if ((marker0 == 61) || (marker1 == 61)) {
				if (marker0 == 61)
					decoded[k] = (byte) ((b1 << 2) | b2 >> 4);
				else if (marker1 == 61) {
					// For "TWE=", 19, 22 and 4 give 19 << 2 | 22 >> 4 = 77, then 4 >> 2 | (22 &
					// 15) << 4 = 97.
					byte b3 = base64Alphabet[marker0];
					decoded[k] = (byte) ((b1 << 2) | b2 >> 4);
					// Low 4 bits of b2 become the high half and the top 4 bits of b3 the low half;
					// the cast drops any bits above 8.
					decoded[(k + 1)] = (byte) ((b3 >> 2 & 0xF) | (b2 & 0xF) << 4);
				}
			} else {
				byte b3 = base64Alphabet[marker0];
				byte b4 = base64Alphabet[marker1];
				// Splits 24 bits as 6+2, 4+4, 2+6: "TWFu" gives 19, 22, 5, 46, which become 77,
				// 97, 110 ("Man").
				decoded[k] = (byte) ((b1 << 2) | b2 >> 4);
				decoded[(k + 1)] = (byte) ((b3 >> 2 & 0xF) | (b2 & 0xF) << 4);
				// The cast drops the high bits of b3 << 6: with b3 = 5 and b4 = 46 the value is
				// 366, cut to 110.
				decoded[(k + 2)] = (byte) ((b3 << 6) | b4);
			}
			// A padded group writes fewer than 3 bytes, but k still moves by 3.
			k += 3;
		}
		return decoded;
	}

	// keeps only Base64 characters and padding
	static byte[] discardNonBase64(byte[] data) {
		// Sized for the case where every byte is kept; the copy below trims it.
		byte[] buffer = new byte[data.length];
		int j = 0;
		for (int i = 0; i < data.length; i++)
			if (isBase64(data[i])) {
				buffer[j] = data[i];
				j++;
			}
		// Trimmed to the j accepted bytes; input with none gives an empty array.
		data = new byte[j];
		System.arraycopy(buffer, 0, data, 0, j);
		return data;
	}
}
