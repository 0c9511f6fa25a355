/*
 * Lets a field be marked with a rule checked by DecmalValidator, which reads min and max from this
 * annotation. Left unset, min is 0 and max is Double.MAX_VALUE. A null field fails without
 * reaching the validator.
 */
package com.garbebex.common.validate.rule;

import com.garbebex.common.validate.Validate;
import com.garbebex.common.validate.validator.DecmalValidator;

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
@Validate(DecmalValidator.class)
public @interface Decmal {
	
	double min() default 0;
	
	double max() default Double.MAX_VALUE;

}
