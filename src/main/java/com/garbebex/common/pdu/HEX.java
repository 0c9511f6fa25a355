/*
 * Handles a fixed- or open-length field kept as a hex string, and is the base class of ASC. Its
 * settings come from attributes of the template element, where an absent attribute reads as an
 * empty string and counts as unset. unpack trims the incoming hex by counts and by prefix or
 * suffix strings, then stores it on the object, through the nested packer when a nested type is
 * set. pack fills the value to its declared length with left or right padding and rejects values
 * that are too long.
 */
package com.garbebex.common.pdu;

import com.garbebex.common.utils.ObjectHelper;
import com.garbebex.common.utils.StrUtils;

import org.w3c.dom.Element;

import unnamed.StringDecoder;

public class HEX extends PDUType {

	public Element element;
	public String length, leftPad, name, rightPad;
	public String trimStart, trimEnd;
	public String trimLeftStr, trimRightStr;
	public String nestedType;

	public HEX(Element node) {
		this.element = node;
		this.length = node.getAttribute(StringDecoder.decodeString("mem"));
		this.name = node.getAttribute(StringDecoder.decodeString("oapg"));
		this.nestedType = node.getAttribute(StringDecoder.decodeString("cednhjhu|"));
		this.leftPad = node.getAttribute(StringDecoder.decodeString("mrdh"));
		this.rightPad = node.getAttribute(StringDecoder.decodeString("srdh"));
		// Without a right pad attribute, a default pad value is used.
		if (rightPad.equals(StringDecoder.decodeString(""))) {
			rightPad = StringDecoder.decodeString("12");
		}
		this.trimStart = node.getAttribute(StringDecoder.decodeString("mvqkjjdj"));
		this.trimEnd = node.getAttribute(StringDecoder.decodeString("svqkjjdj"));
		
		this.trimLeftStr = node.getAttribute(StringDecoder.decodeString("mnnmuruof"));
		this.trimRightStr = node.getAttribute(StringDecoder.decodeString("snnmuruof"));
	}

	@Override
	public int calcLen(Object obj, int messageLength, int fieldStart) {
		// A length starting with '-' means the field takes the rest of the message. Example: a
		// message length of 200 with the field starting at 150 gives 50.
		if (length.charAt(0) == '-') {
			return messageLength - fieldStart;
		} else {
			// Otherwise the length is in bytes and is doubled to hex characters, so 8 gives 16.
			return (Integer.parseInt(length) << 1);
		}
	}

	public String trimData(String data) {
		// trimStart characters are dropped from the front and trimEnd characters from the back,
		// each only when the string is at least that long. Example: trimStart 4 on "AABBCCDD"
		// leaves "CCDD".
		if (!trimStart.equals(StringDecoder.decodeString("")) && Integer.parseInt(trimStart) <= data.length()) {
			data = data.substring(Integer.parseInt(trimStart), data.length());
		}
		if (!trimEnd.equals(StringDecoder.decodeString("")) && Integer.parseInt(trimEnd) <= data.length()) {
			data = data.substring(0, data.length() - Integer.parseInt(trimEnd));
		}

		if (!trimLeftStr.equals(StringDecoder.decodeString(""))) {
			data = StrUtils.ltrimStr(data, trimLeftStr);
		}
		if (!trimRightStr.equals(StringDecoder.decodeString(""))) {
			data = StrUtils.rtrimStr(data, trimRightStr);
		}

		return data;
	}

	@Override
	public void unpack(Object t, String hexstr) throws Exception {
		hexstr = trimData(hexstr);

		if (isIsdebug())
			logger.debug(StringDecoder.decodeString("!") + name + StringDecoder.decodeString(";") + hexstr);

		if (nestedType != null && nestedType.length() != 0) {
			Object obj = unpackNested(element, hexstr, nestedType);
			ObjectHelper.setInvoke(t, name, obj);
		}

		else {
			ObjectHelper.setInvoke(t, name, hexstr);
		}
	}

	public String padLeft(String data, int len) throws Exception {
		StringBuffer sb = new StringBuffer(len << 1);
		int c = 0;
		// A one-character pad is repeated once per missing hex character; a longer pad counts as
		// one byte per repeat and needs data of whole bytes. Example: len 4 with data "AB" gives
		// "000000AB" with pad "0" (6 repeats) and also with pad "00" (3 repeats).
		if (leftPad.length() == 1) {
			c = (len << 1) - data.length();
		} else {
			if (data.length() % 2 != 0) {
				throw new Exception(name + StringDecoder.decodeString(";\u8f93\u5168\u6574\u636b\u957b\u5ea1\u4e0b\u6b6c\u78681/?-40!"));
			}
			c = len - data.length() / 2;
		}
		while (c-- > 0) {
			sb.append(leftPad);
		}
		sb.append(data);
		return sb.toString();
	}

	public String padRight(String data, int len) throws Exception {
		StringBuffer sb = new StringBuffer(len << 1);
		int c = 0;
		if (rightPad.length() == 1) {
			c = (len << 1) - data.length();
		} else {
			if (data.length() % 2 != 0) {
				throw new Exception(name + StringDecoder.decodeString(";\u8f93\u5168\u6574\u636b\u957b\u5ea1\u4e0b\u6b6c\u78681/?-40!"));
			}
			c = len - data.length() / 2;
		}
		sb.append(data);
		while (c-- > 0) {
			sb.append(rightPad);
		}
		return sb.toString();
	}

	@Override
	public String pack(Object data) throws Exception {

		String str = StringDecoder.decodeString("");
		if (nestedType != null && nestedType.length() != 0) {
			str = packNested(element, data);
		} else {
			str = data == null ? str : (String) data;

		}
		
		int l = Integer.parseInt(length);
		// Open-length fields and values that are already full width pass through unchanged;
		// parseInt also accepts the leading '-'.
		if (length.charAt(0) == '-' || l << 1 == str.length()) {
			return str;
		} else if (l << 1 < str.length()) {
			// A value that is too long throws, and the message includes its hex length.
			throw new Exception(name + StringDecoder.decodeString(";\u8f93\u5168\u6574\u636b\u957b\u5ea1\u592e\u5930(") + str.length());
		}

		// Right padding is the default; a left pad attribute switches to left padding.
		if (leftPad == null || leftPad.length() == 0) {
			return padRight(str, l);
		}
		return padLeft(str, l);
	}

	/**
	 * prePack does nothing for this type.
	 */
	@Override
	public void prePack(Object data) throws Exception {

	}

}
