/*
 * Checks an Ascii-annotated value by handing it to ValidatorHelper.checkPattern with a decoded
 * pattern and a decoded failure message. The rule's own attributes are not read.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Ascii;

import unnamed.StringDecoder;

public class AsciiValidator implements Validator<Ascii> {
	public static final String ASSCII_REGEX = "";
	public static final String ASCII_FAIL   = "";
	@Override
	public Class<Ascii> getSettingsType() {
		return Ascii.class;
	}

	@Override
	public String validate(Ascii ascii, Object entity) {
		// The result is null when the whole string matches, the failure message when it does not,
		// and the cast exception's message for a non-String entity.
		return ValidatorHelper.checkPattern(entity, StringDecoder.decodeString(""), StringDecoder.decodeString(""));
	}

}
