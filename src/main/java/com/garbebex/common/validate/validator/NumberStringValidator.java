/*
 * Checks a NumberString-annotated value through ValidatorHelper.checkPattern with a decoded
 * pattern and a decoded failure message. The rule instance is not read.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.NumberString;

import unnamed.StringDecoder;

public class NumberStringValidator implements Validator<NumberString> {
	public static final String NUMBER_STRING_REGEX = "";
	public static final String NUMBER_STRING_FAIL  = "";
	@Override
	public Class<NumberString> getSettingsType() {
		return NumberString.class;
	}

	@Override
	public String validate(NumberString numberString, Object entity) {
		// Success returns null, a non-matching string returns the failure text, and a non-String
		// entity returns the cast exception's message.
		return ValidatorHelper.checkPattern(entity, StringDecoder.decodeString(""), StringDecoder.decodeString(""));
	}

}
