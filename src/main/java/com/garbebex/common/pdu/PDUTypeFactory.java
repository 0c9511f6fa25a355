/*
 * Picks the PDUType handler for one layout field element.
 */
package com.garbebex.common.pdu;

import java.lang.reflect.Constructor;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import unnamed.StringDecoder;

public class PDUTypeFactory {
	private static Logger logger = Logger.getLogger(PDUTypeFactory.class);

	public static PDUType creator(Element element) {
		String typeAttribute = element.getAttribute(StringDecoder.decodeString("uysg"));
		// The first three characters choose the built-in type, compared ignoring case, and an
		// unknown code yields null. A shorter attribute throws StringIndexOutOfBoundsException.
		String fieldType = typeAttribute.substring(0, 3);
		String className = element.getAttribute(StringDecoder.decodeString("dndqx"));
		// A non-empty class attribute overrides the type code. That class needs a public
		// constructor taking Object, which receives the element, and any failure is logged and
		// rethrown.
		if (className.length() != 0) {
			Constructor<?> constructor;
			try {
				constructor = Class.forName(className).getConstructor(Object.class);
				return (PDUType) constructor.newInstance(element);
			} catch (Exception e) {
				logger.error(StringDecoder.decodeString("galp%rj(eglp-") + className, e);
				// A custom class that fails to load is logged and rethrown with its cause.
				throw new IllegalArgumentException(className, e);
			}
		} else if (fieldType.equalsIgnoreCase(StringDecoder.decodeString("btq"))) {
			return new ARR(element);
		} else if (fieldType.equalsIgnoreCase(StringDecoder.decodeString("bsb"))) {
			return new ASC(element);
		} else if (fieldType.equalsIgnoreCase(StringDecoder.decodeString("oup"))) {
			return new NUM(element);
		} else if (fieldType.equalsIgnoreCase(StringDecoder.decodeString("waq"))) {
			return new VAR(element);
		} else if (fieldType.equalsIgnoreCase(StringDecoder.decodeString("ie{"))) {
			return new HEX(element);
		}else
			return null;
	}
}
