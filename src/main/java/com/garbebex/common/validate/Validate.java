/*
 * A meta-annotation placed on rule annotations to name the Validator class that BeanValidator
 * creates for every field carrying that rule.
 */
package com.garbebex.common.validate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.ANNOTATION_TYPE)
public @interface Validate {

	@SuppressWarnings("rawtypes")
	Class<? extends Validator> value();
}
