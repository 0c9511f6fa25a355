package com.garbebex.common.utils;

import java.lang.reflect.Method;

/**
 * Reads and writes bean properties through their public getters and setters, matching the
 * property name ignoring case.
 */
public class ObjectHelper {

	private static Method findMethod(Object bean, String name, int paramCount) {
		for (Method m : bean.getClass().getMethods()) {
			if (m.getName().equalsIgnoreCase(name) && m.getParameterTypes().length == paramCount) {
				return m;
			}
		}
		return null;
	}

	/**
	 * The value of the property's getter, or null when the bean has none.
	 */
	public static Object getInvoke(Object bean, String property) throws Exception {
		Method getter = findMethod(bean, "get" + property, 0);
		return getter == null ? null : getter.invoke(bean);
	}

	/**
	 * Calls the property's setter, if the bean has one. A Number is converted to the setter's
	 * numeric parameter type, so an Integer count can fill a Long property.
	 */
	public static void setInvoke(Object bean, String property, Object value) throws Exception {
		Method setter = findMethod(bean, "set" + property, 1);
		if (setter == null) {
			return;
		}
		Class<?> type = setter.getParameterTypes()[0];
		if (value instanceof Number) {
			Number n = (Number) value;
			if (type == Long.class || type == long.class) {
				value = n.longValue();
			} else if (type == Integer.class || type == int.class) {
				value = n.intValue();
			} else if (type == Short.class || type == short.class) {
				value = n.shortValue();
			} else if (type == Byte.class || type == byte.class) {
				value = n.byteValue();
			} else if (type == Double.class || type == double.class) {
				value = n.doubleValue();
			} else if (type == Float.class || type == float.class) {
				value = n.floatValue();
			}
		}
		setter.invoke(bean, value);
	}
}
