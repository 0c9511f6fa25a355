/*
 * Accepts a String whose length lies within the rule's min..max range, bounds included. Otherwise
 * it returns a range message, or the cast exception's message for a non-String entity.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Stringlength;

import unnamed.StringDecoder;

public class StringlengthValidator implements Validator<Stringlength> {
	
	@Override
	public Class<Stringlength> getSettingsType() {
		return Stringlength.class;
	}

	@Override
	public String validate(Stringlength len, Object entity) {
		String data = null;
		try {
			data = (String) entity;
		} catch (Exception e) {
			return e.getMessage();
		}

		int min = len.min();
		int max = len.max();

		// The length is counted in UTF-16 chars. With min 2 and max 4, "abc" (3) passes and
		// "abcde" (5) fails.
		boolean b = ((data.length() >= min) && (data.length() <= max));

		if (!b) {
			// The message has the form decoded prefix, min, decoded separator, max.
			String msg = StringDecoder.decodeString("");
			StringBuilder sb = new StringBuilder().append(msg).append(min)
					.append(StringDecoder.decodeString("")).append(max);
			return sb.toString();
		}
		return null;
	}
}
