/*
 * Checks a Hex-annotated value through ValidatorHelper.checkPattern with a decoded pattern and a
 * decoded failure message. The annotation itself is not used.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Hex;

import unnamed.StringDecoder;

public class HexValidator implements Validator<Hex> {
	public static final String HEX_REGEX = "";
	public static final String HEX_FAIL  = "";
	@Override
	public Class<Hex> getSettingsType() {
		return Hex.class;
	}

	@Override
	public String validate(Hex hex, Object entity) {
		// The result is null on a full-string match and the failure text otherwise.
		return ValidatorHelper.checkPattern(entity, StringDecoder.decodeString(""), StringDecoder.decodeString(""));
	}

}
