/*
 * Matches a String against the pattern carried by the Regex rule itself. Failures get a message
 * that names that pattern.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Regex;

import unnamed.StringDecoder;

public class RegexValidator implements Validator<Regex> {

	private static final String REGEX_FAIL_PREFIX = "Cant not matching regex ";

	@Override
	public Class<Regex> getSettingsType() {
		return Regex.class;
	}

	@Override
	public String validate(Regex regex, Object entity) {
		StringBuilder sb = new StringBuilder();
		// The message is a decoded prefix followed by the raw pattern, so it shows which
		// expression failed. The match is a full-string match.
		sb.append(StringDecoder.decodeString("")).append(regex.pattern());
		return ValidatorHelper.checkPattern(entity, regex.pattern(), sb.toString());
	}

}
