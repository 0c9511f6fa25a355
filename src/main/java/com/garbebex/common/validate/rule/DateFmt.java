/*
 * Lets a field be marked with a rule checked by DateValidator, which reads format from this
 * annotation. format defaults to a year-month-day pattern with hours, minutes and seconds. A null
 * field fails without reaching the validator.
 */
package com.garbebex.common.validate.rule;

import com.garbebex.common.validate.Validate;
import com.garbebex.common.validate.validator.DateValidator;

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
@Validate(DateValidator.class)
public @interface DateFmt {
	
	String format() default "yyyy-MM-dd HH:mm:ss";
	
	
}
