/*
 * Checks a Chinese-annotated value through ValidatorHelper.checkPattern with a decoded pattern and
 * a decoded failure message. The rule instance itself is not consulted.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Chinese;

import unnamed.StringDecoder;

public class ChineseValidator implements Validator<Chinese> {
	public static final String CHINESE      = "";
	public static final String CHINESE_FAIL = "";
	@Override
	public Class<Chinese> getSettingsType() {
		return Chinese.class;
	}

	@Override
	public String validate(Chinese chinese, Object entity) {
		// Pattern.matches needs the entire string to match, not just a substring. The result is
		// null on success and the failure text otherwise.
		return ValidatorHelper.checkPattern(entity, StringDecoder.decodeString(""),
				StringDecoder.decodeString(""));
	}

}
