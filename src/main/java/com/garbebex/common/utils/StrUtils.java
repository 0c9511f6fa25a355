package com.garbebex.common.utils;

public class StrUtils {

	/**
	 * Fills str on the left with c up to len characters; a longer str is returned as it is.
	 */
	public static String padleft(String str, int len, char c) {
		StringBuilder sb = new StringBuilder(len);
		for (int i = str.length(); i < len; i++) {
			sb.append(c);
		}
		return sb.append(str).toString();
	}

	/**
	 * Exactly len characters: str cut, or filled on the right with '0'.
	 */
	public static String copyFixdString(String str, int len) {
		if (str.length() >= len) {
			return str.substring(0, len);
		}
		StringBuilder sb = new StringBuilder(len).append(str);
		while (sb.length() < len) {
			sb.append('0');
		}
		return sb.toString();
	}

	/**
	 * Fills str on the left with '0' up to len characters.
	 * @throws IllegalArgumentException when str is longer than len
	 */
	public static String zeropad(String str, int len) {
		if (str.length() > len) {
			throw new IllegalArgumentException(str + " is longer than " + len);
		}
		return padleft(str, len, '0');
	}

	/**
	 * Drops every leading repetition of s from data.
	 */
	public static String ltrimStr(String data, String s) {
		while (s.length() != 0 && data.startsWith(s)) {
			data = data.substring(s.length());
		}
		return data;
	}

	/**
	 * Drops every trailing repetition of s from data.
	 */
	public static String rtrimStr(String data, String s) {
		while (s.length() != 0 && data.endsWith(s)) {
			data = data.substring(0, data.length() - s.length());
		}
		return data;
	}

	public static boolean equals(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}
}
