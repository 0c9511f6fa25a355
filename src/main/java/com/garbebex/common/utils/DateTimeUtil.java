package com.garbebex.common.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeUtil {

	/**
	 * Parses the whole text with the pattern, strictly; null when it does not match.
	 */
	public static Date getDate(String text, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		format.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date date = format.parse(text, pos);
		return pos.getIndex() == text.length() ? date : null;
	}
}
