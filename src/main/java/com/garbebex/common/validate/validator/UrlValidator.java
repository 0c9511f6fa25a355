/*
 * Validator for the Url rule: getSettingsType ties it to that annotation, and validate checks the
 * entity against URL_REGEX through ValidatorHelper.checkPattern, with URL_FAIL as the failure
 * text.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Url;

public class UrlValidator implements Validator<Url> {
	/**
	 * Case-insensitive; the scheme must be http, https or ftp followed by "://" and a host, so
	 * "example.org" alone fails.
	 */
	public static final String URL_REGEX = "(?i)(https?|ftp)://[^\\s/?#]+([/?#]\\S*)?";
	public static final String URL_FAIL  = "Not a URL";
	@Override
	public Class<Url> getSettingsType() {
		return Url.class;
	}

	@Override
	public String validate(Url url, Object entity) {
		return ValidatorHelper.checkPattern(entity, URL_REGEX, URL_FAIL);
	}

}
