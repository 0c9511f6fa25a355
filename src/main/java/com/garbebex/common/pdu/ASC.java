/*
 * Handles a text field carried as ASCII hex. unpack cuts the hex at the first occurrence of a
 * terminator value, converts it to text, trims it if the trim attribute asks for that, and passes
 * the text to HEX's unpack. pack turns text into hex, with null treated as empty, before HEX pads
 * it and checks its length.
 */
package com.garbebex.common.pdu;

import com.garbebex.common.utils.HexStr;

import org.w3c.dom.Element;

import unnamed.StringDecoder;

public class ASC extends HEX {

	public String trimMode;

	public ASC(Element node) {
		super(node);
		trimMode = node.getAttribute(StringDecoder.decodeString("utlo"));
	}

	@Override
	public void unpack(Object t, String hexstr) throws Exception {
		int end = hexstr.indexOf(StringDecoder.decodeString("12"));//取截止位
		// 如果没有终止符，取整段HEX字段，否则，取到终止符前一个字符
		hexstr = HexStr.hexToASC(hexstr.substring(0, end == -1 ? hexstr.length() : end));

		if (trimMode.equals(StringDecoder.decodeString("2")) || trimMode.equalsIgnoreCase(StringDecoder.decodeString("utxg"))) {
			hexstr = hexstr.trim();
		}

		super.unpack(t, hexstr);
	}

	@Override
	public String pack(Object t) throws Exception {
		if (t == null) {
			t = StringDecoder.decodeString("");
		}
		return super.pack(HexStr.ascToHex((String) t));
	}
}
