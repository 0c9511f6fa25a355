/*
 * Validates an object's fields by reflection. Each annotation on a field is checked for a
 * @Validate meta-annotation, and the Validator class it names is created and run on the field's
 * value. Failures are collected per field into one BeanFailInfo, which BeanValidatorHelper turns
 * into a ValidateException only after every field has been checked. validate wraps validate1 in a
 * log4j NDC push and pop.
 */
package com.garbebex.common.validate;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

import unnamed.StringDecoder;

public class BeanValidator {
	public final static String CANT_NOT_BE_NULL="Cant not be null or empty string";

	public static Logger log=Logger.getLogger(BeanValidator.class);
	@SuppressWarnings( { "unchecked" })
	public static void validate1(Object bean) throws ValidateException {

		BeanFailInfo failItems=new BeanFailInfo(bean);
		// getDeclaredFields returns only this class's own fields, so fields inherited from
		// superclasses are not checked.
		Field[] fields = bean.getClass().getDeclaredFields();

		for (int i = 0; i < fields.length; i++) {

			Field field = fields[i];

			String fieldName = field.getName();

			Annotation[] annoInfoItems = field.getAnnotations();
			FieldFailInfo fieldFailItems =new FieldFailInfo(fieldName);
			for (int j = 0; j < annoInfoItems.length; j++) {

				Annotation anno = annoInfoItems[j];

				Class<? extends Annotation> annoClass = anno.annotationType();

				Validate validate = annoClass.getAnnotation(Validate.class);

				if (validate != null) {
					try {
						@SuppressWarnings("rawtypes")
						Validator defaultValidator = validate.value().newInstance();

						field.setAccessible(true);

						Object val = field.get(bean);
						String msg=null;
						// A null value fails every rule annotation, and the validator is never
						// called for it.
						if (val == null) {

							msg = StringDecoder.decodeString("Damx%ljt)lp,cycd1\u007fa4rygdb:jpouqy");

						} else {
							msg = defaultValidator.validate(annoInfoItems[j], val);
						}

						// The validator returns null for a pass; any other string counts as one
						// failure for this field.
						if (msg != null) {

							log.error(StringDecoder.decodeString("!")+fieldName+StringDecoder.decodeString("!-#")+msg);
							FailInfo failInfo=new FailInfo(StringDecoder.decodeString(""),
									StringDecoder.decodeString(""));
							fieldFailItems.add(failInfo);
							
						}
					} catch (InstantiationException e) {

						throw new ValidateException(e);

					} catch (IllegalAccessException e) {

						throw new ValidateException(e);
					}
				}
			}
			// Every field's record is offered, but BeanFailInfo.add keeps only records that hold
			// at least one failure.
			failItems.add(fieldFailItems);
		}
		BeanValidatorHelper.validate(failItems);
	}

	public static void validate(Object bean) throws ValidateException {
		try {
			NDC.push(StringDecoder.decodeString("\\xdpnbhtnU"));
			validate1(bean);
		} finally {
			// The pop sits in finally so the NDC stack stays balanced when validate1 throws.
			NDC.pop();
		}
	}
}
