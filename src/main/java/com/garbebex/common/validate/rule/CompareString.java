/*
 * Lets a field be marked with a rule checked by CompareStringValidator, which receives this
 * annotation with its settings. value must always be given; delim is optional. A null field fails
 * without reaching the validator.
 */
package com.garbebex.common.validate.rule;

import com.garbebex.common.validate.Validate;
import com.garbebex.common.validate.validator.CompareStringValidator;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target( { ElementType.CONSTRUCTOR, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Validate(CompareStringValidator.class)
public @interface CompareString {
	
	String value();
	
	String delim() default "";

}
