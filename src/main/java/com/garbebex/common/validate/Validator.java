/*
 * BeanValidator treats null from validate as a pass and any other string as a failure.
 */
package com.garbebex.common.validate;

import java.lang.annotation.Annotation;

public interface Validator<T extends Annotation> {

	String validate(T anno, Object v);

	Class<T> getSettingsType();

}
