/*
 * Lets a field be marked with a rule checked by RequiredstringValidator. BeanValidator finds that
 * validator through @Validate at runtime. The rule has no settings, and a null field fails it
 * without reaching the validator.
 */
package com.garbebex.common.validate.rule;

import com.garbebex.common.validate.Validate;
import com.garbebex.common.validate.validator.RequiredstringValidator;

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
@Validate(RequiredstringValidator.class)
public @interface Requiredstring {

}
