/*
 * Accepts a Double lying within the rule's min..max range, bounds included. It returns null on
 * success, a range message otherwise, or the cast exception's message for a non-Double entity.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Decmal;

import unnamed.StringDecoder;

public class DecmalValidator implements Validator<Decmal> {

	@Override
	public Class<Decmal> getSettingsType() {
		return Decmal.class;
	}

	@Override
	public String validate(Decmal decmal, Object entity) {
		Double data = null;
		try {
			data = (Double) entity;
		} catch (Exception e) {
			return e.getMessage();
		}

		double min = decmal.min();
		double max = decmal.max();

		// Both ends are inclusive. With min 0.0 and max 1.0, the value 1.0 passes and 1.5 fails.
		boolean b = ((data >= min) && (data <= max));
		if (!b) {
			// The message has the form prefix, min, separator, max. The prefix and separator are
			// decoded text.
			String msg = StringDecoder.decodeString("");
			StringBuilder sb = new StringBuilder().append(msg).append(min)
					.append(StringDecoder.decodeString("")).append(max);
			return sb.toString();
		}
		return null;
	}

}
