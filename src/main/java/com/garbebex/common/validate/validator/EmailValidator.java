/*
 * Validator for the Email rule: getSettingsType ties it to that annotation, and validate checks
 * the entity against EMAIL_REGEX through ValidatorHelper.checkPattern, with EMAIL_FAIL as the
 * failure text.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Email;

public class EmailValidator implements Validator<Email> {
	/**
	 * The domain needs at least one dot and a last label of two or more letters, so "a@b" fails.
	 */
	public static final String EMAIL_REGEX = "[\\w.%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}";
	public static final String EMAIL_FAIL  = "Not an email address";
	@Override
	public Class<Email> getSettingsType() {
		return Email.class;
	}

	@Override
	public String validate(Email email, Object entity) {
		return ValidatorHelper.checkPattern(entity, EMAIL_REGEX, EMAIL_FAIL);
	}

}
