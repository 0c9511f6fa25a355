/*
 * Accepts a String only if DateTimeUtil.getDate can turn it into a date with the rule's format.
 * Otherwise it returns a message built around that format.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.utils.DateTimeUtil;
import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.DateFmt;

import unnamed.StringDecoder;

public class DateValidator implements Validator<DateFmt> {
	
	@Override
	public Class<DateFmt> getSettingsType() {
		return DateFmt.class;
	}

	@Override
	public String validate(DateFmt date, Object entity) {
		String data = null;
		try {
			data = (String) entity;
		} catch (Exception e) {
			return e.getMessage();
		}

		// A null from getDate counts as unparseable. The failure text places date.format() between
		// two decoded pieces, so the caller sees the expected pattern.
		if (null == DateTimeUtil.getDate(data, date.format())) {
			String msg = StringDecoder.decodeString("");
			return new StringBuilder().append(msg).append(date.format())
					.append(StringDecoder.decodeString("")).toString();
		}

		return null;
	}
}
