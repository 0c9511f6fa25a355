package com.garbebex.common.validate.validator;

import java.util.regex.Pattern;

public class ValidatorHelper {
	/**
	 * 检测数据匹配给定的正则表达式.
	 * @param entity <String>
	 * @param regex 给定的正则表达式
	 * @param failMessage 匹配失败的消息
	 * @return 匹配成功返回null, 否则返回失败消息
	 */
	public static String checkPattern(Object entity, String regex, String failMessage) {
		String data = null;
		try {
			data = (String) entity;
		} catch (Exception e) {
			return e.getMessage();
		}

		boolean b = Pattern.matches(regex, data);
		if (!b) {
			return failMessage;
		}

		return null;
	}
}
