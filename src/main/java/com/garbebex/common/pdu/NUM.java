/*
 * Handles a numeric field of fixed byte length, stored on the object as a Long. Depending on the
 * number-format or type attribute, the hex text is read and written either as decimal digits or as
 * a base-16 value. unpack also writes the parsed value into the template element, so a later pack
 * of the same field with no object value falls back to it.
 */
package com.garbebex.common.pdu;

import com.garbebex.common.utils.HexStr;
import com.garbebex.common.utils.ObjectHelper;
import com.garbebex.common.utils.StrUtils;

import org.w3c.dom.Element;

import unnamed.StringDecoder;

public class NUM extends PDUType {
	public Element element;
	public String length;
	public String fieldName;
	private String typeName = StringDecoder.decodeString("");
	public String numFormat = null;

	public NUM(Element node) {
		this.element = node;
		this.length = node.getAttribute(StringDecoder.decodeString("mem"));//字段长度定义
		this.numFormat = node.getAttribute(StringDecoder.decodeString("oupx~vd"));//协议约定的数值格式
		this.fieldName = node.getAttribute(StringDecoder.decodeString("oapg"));//字段名
		// The type attribute must have at least three characters, because the first three are
		// dropped.
		this.typeName = node.getAttribute(StringDecoder.decodeString("uysg")).substring(3);//字段的变量类型
	}

	@Override
	public int calcLen(Object obj, int messageLength, int fieldStart) {
		return (Integer.parseInt(length) << 1);
	}

	@Override
	public void unpack(Object t, String hexstr) throws Exception {
		Long value = null;

		// Example: the digits "0123" give 123 when read as decimal and 291 when read as base 16.
		if ((numFormat != null && numFormat.equalsIgnoreCase(StringDecoder.decodeString("eeb"))) ||
				typeName.equalsIgnoreCase(StringDecoder.decodeString("eeb"))) {
			value = Long.parseLong(hexstr);//10进制的转换
		} else {
			value = Long.parseLong(hexstr, 16);//16进制的转换
		}
		if (isIsdebug()) {
			logger.debug(StringDecoder.decodeString("!") + fieldName + StringDecoder.decodeString(";") + value.toString());
		}
		element.setTextContent(value.toString());

		ObjectHelper.setInvoke(t, fieldName, value);
	}

	@Override
	public String pack(Object data) {
		String value = this.findFieldValue(element, fieldName);//获取该字段的值
		// A null value falls back to the template's stored value, or to 0 when that is empty; a
		// non-null value must be a Long.
		Long num = data == null ? (value.equals(StringDecoder.decodeString("")) ? 0 : Long.parseLong(value)) : (Long) data;
		if (
				(numFormat != null && numFormat.equalsIgnoreCase(StringDecoder.decodeString("eeb")))||
				typeName.equalsIgnoreCase(StringDecoder.decodeString("eeb"))) {
			try {
				// Decimal output is zero-padded to twice length characters; on failure a warning
				// is logged and a zero-padded empty string is returned.
				return StrUtils.zeropad(num.toString(), Integer.parseInt(length) << 1);//编码为10进制
			} catch (Exception e) {
				logger.warn(fieldName + StringDecoder.decodeString(";\u6572\u636d\u592a\u5924"), e);
				return StrUtils.zeropad(StringDecoder.decodeString(""), Integer.parseInt(length) << 1);
			}
		} else {
			// Base-16 output comes from HexStr.longToHex with a width of length * 2 characters.
			return HexStr.longToHex(num, Integer.parseInt(length) << 1);//编码为16进制
		}
	}

	@Override
	public void prePack(Object data) throws Exception {

	}

}
