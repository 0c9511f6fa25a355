/*
 * Only checks that the entity can be cast to String, returning null if so and the cast exception's
 * message if not. A null entity passes, because casting null succeeds.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.Requiredstring;

public class RequiredstringValidator implements Validator<Requiredstring> {

	@Override
	public Class<Requiredstring> getSettingsType() {
		return Requiredstring.class;
	}

	@Override
	public String validate(Requiredstring required, Object entity) {

		try {
			String data = (String) entity;

			return null;
		} catch (Exception e) {
			return e.getMessage();
		}

	}

}
