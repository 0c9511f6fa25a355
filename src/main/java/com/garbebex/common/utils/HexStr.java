package com.garbebex.common.utils;

/**
 * Conversions between bytes, text and hex strings.
 */
public class HexStr {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/**
	 * Upper-case hex, two characters a byte.
	 */
	public static String bufferToHex(byte[] buffer) {
		StringBuilder sb = new StringBuilder(buffer.length << 1);
		for (byte b : buffer) {
			sb.append(DIGITS[(b >> 4) & 0xf]).append(DIGITS[b & 0xf]);
		}
		return sb.toString();
	}

	/**
	 * Two hex characters a byte; a trailing odd character is dropped.
	 */
	public static byte[] hexToBuffer(String hex) throws NumberFormatException {
		byte[] buffer = new byte[hex.length() / 2];
		for (int i = 0; i < buffer.length; i++) {
			int high = Character.digit(hex.charAt(i << 1), 16);
			int low = Character.digit(hex.charAt((i << 1) + 1), 16);
			if (high < 0 || low < 0) {
				throw new NumberFormatException("not a hex string: " + hex);
			}
			buffer[i] = (byte) ((high << 4) | low);
		}
		return buffer;
	}

	public static String hexToASC(String hex) {
		return new String(hexToBuffer(hex));
	}

	public static String ascToHex(String text) {
		return bufferToHex(text.getBytes());
	}

	/**
	 * Upper-case hex of value, zero-padded on the left to width characters.
	 */
	public static String longToHex(long value, int width) {
		return StrUtils.padleft(Long.toHexString(value).toUpperCase(), width, '0');
	}
}
