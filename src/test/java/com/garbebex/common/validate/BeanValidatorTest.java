/*
 * Tests BeanValidator.validate on a Form whose fields each carry one rule annotation and whose
 * default values all pass. A failure arrives as a ValidateException whose message names each bad
 * field, so the tests check the message for field names. Two bad fields must both appear while a
 * good field does not, and a null annotated field fails. A table of one bad value per rule is set
 * by reflection on a fresh Form each time, so only that field is wrong in each pass.
 */
package com.garbebex.common.validate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;

import org.junit.Test;

import com.garbebex.common.validate.rule.CompareString;
import com.garbebex.common.validate.rule.DateFmt;
import com.garbebex.common.validate.rule.Decmal;
import com.garbebex.common.validate.rule.Email;
import com.garbebex.common.validate.rule.Int;
import com.garbebex.common.validate.rule.Regex;
import com.garbebex.common.validate.rule.Requiredstring;
import com.garbebex.common.validate.rule.Stringlength;
import com.garbebex.common.validate.rule.Url;

public class BeanValidatorTest {

	static class Form {
		@Int(min = 1, max = 10)
		Object count = 5;
		@Decmal(min = 0, max = 1)
		Object ratio = 0.5;
		@Stringlength(min = 2, max = 4)
		Object name = "abc";
		@CompareString(value = "red, green", delim = ",")
		Object color = "green";
		@Regex(pattern = "[a-z]+")
		Object word = "hello";
		@DateFmt(format = "yyyyMMdd")
		Object day = "20261217";
		/**
		 * With no format given, the rule accepts a date with a time, "2026-12-17 23:45:10", as
		 * validBeanPasses shows.
		 */
		@DateFmt
		Object stamp = "2026-12-17 23:45:10";
		@Email
		Object mail = "someone@example.org";
		@Url
		Object site = "https://example.org/path?q=1";
		/**
		 * The empty string passes here, while the Integer 42 in the bad-value table fails.
		 */
		@Requiredstring
		Object required = "";
		/**
		 * No annotation, so a null here does not fail validation.
		 */
		Object unchecked = null;
	}

	static String failure(Form form) {
		try {
			BeanValidator.validate(form);
			return null;
		} catch (ValidateException e) {
			return e.getMessage();
		}
	}

	@Test
	public void validBeanPasses() throws Throwable {
		BeanValidator.validate(new Form());
	}

	@Test
	public void severalBadFieldsAreNamed() {
		Form form = new Form();
		form.count = 11;
		form.mail = "not-an-address";
		String msg = failure(form);
		assertTrue(msg, msg.contains("count") && msg.contains("mail"));
		assertFalse(msg, msg.contains("word"));
	}

	@Test
	public void nullAnnotatedFieldFails() {
		Form form = new Form();
		form.name = null;
		String msg = failure(form);
		assertTrue(msg, msg != null && msg.contains("name"));
	}

	@Test
	public void eachRuleRejectsItsBadValue() throws Exception {
		// Each value breaks exactly its rule: 0 is below min 1, 1.5 above max 1, "abcde" longer
		// than 4, "blue" not in the list, "Hello1" has an upper-case letter and a digit, month 13
		// fails strict parsing, "a@b" has no dotted domain, "example.org" no scheme.
		Object[][] bad = { { "count", 0 }, { "ratio", 1.5 }, { "name", "abcde" }, { "color", "blue" },
				{ "word", "Hello1" }, { "day", "20261317" }, { "mail", "a@b" }, { "site", "example.org" },
				{ "required", 42 } };
		for (Object[] c : bad) {
			Form form = new Form();
			// The fields are package-private in a nested class of this test, so set works without
			// setAccessible.
			Field f = Form.class.getDeclaredField((String) c[0]);
			f.set(form, c[1]);
			String msg = failure(form);
			if (msg == null) {
				fail(c[0] + " accepted " + c[1]);
			}
			assertTrue(msg, msg.contains((String) c[0]));
		}
	}
}
