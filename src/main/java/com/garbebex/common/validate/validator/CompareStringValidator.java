/*
 * Accepts a String only if it equals one of the entries in the rule's value list, which is split
 * on the rule's delimiter. Returns null on a match and a message listing the allowed values
 * otherwise.
 */
package com.garbebex.common.validate.validator;

import com.garbebex.common.utils.StrUtils;
import com.garbebex.common.validate.Validator;
import com.garbebex.common.validate.rule.CompareString;

import java.util.StringTokenizer;

import unnamed.StringDecoder;

public class CompareStringValidator implements Validator<CompareString> {
	public static final String COMPARE_STRING_FAIL = "String must be ";

	@Override
	public Class<CompareString> getSettingsType() {
		return CompareString.class;
	}

	@Override
	public String validate(CompareString cs, Object entity) {
		String data = null;
		try {
			data = (String) entity;
		} catch (Exception e) {
			return e.getMessage();
		}

		// The tokens are split on any character in cs.delim(). For value "a, b" with delim ",",
		// the tokens are "a" and " b", and trimming turns the second into "b", so "b" passes.
		StringTokenizer st = new StringTokenizer(cs.value(), cs.delim());
		int countTokens = st.countTokens();

		for (int i = 0; i < countTokens; i++) {
			String item = st.nextToken().trim();
			if (StrUtils.equals(item, data)) {
				return null;
			}
		}

		// The message is a decoded prefix followed by the raw, untrimmed value list.
		return new StringBuilder().append(StringDecoder.decodeString("")).append(cs.value()).toString();
	}
}
