/*
 * Accepts an Integer lying within the rule's min..max range, bounds included. It returns null when
 * valid, a range message when out of bounds, or the cast exception's message for a non-Integer
 * entity.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Int;

import unnamed.StringDecoder;

public class IntValidator implements Validator<Int> {

	@Override
	public Class<Int> getSettingsType() {
		return Int.class;
	}

	@Override
	public String validate(Int integer, Object entity) {
		Integer data = null;
		try {
			data = (Integer) entity;
		} catch (Exception e) {
			return e.getMessage();
		}

		int min = integer.min();
		int max = integer.max();

		// For min 1 and max 10, both 1 and 10 pass, while 0 and 11 fail.
		boolean b = ((data >= min) && (data <= max));

		if (!b) {
			// The failure text is a decoded prefix, min, a decoded separator, then max.
			String msg = StringDecoder.decodeString("");
			StringBuilder sb = new StringBuilder().append(msg).append(min)
					.append(StringDecoder.decodeString("")).append(max);
			return sb.toString();
		}
		return null;
	}

}
