/*
 * Maps a repeated field of a packet: a run of fixed-size items whose count comes from another
 * field. prePack writes the list size into the count field, both in the template and on the
 * object, and calcLen multiplies that count by the item length. unpack cuts the hex into items and
 * pack joins them again. With a nested type configured, each item goes through the nested packer;
 * otherwise items stay raw hex strings.
 */
package com.garbebex.common.pdu;

import com.garbebex.common.utils.ObjectHelper;
import com.garbebex.common.utils.StrUtils;

import java.util.List;
import java.util.Vector;

import org.w3c.dom.Element;

import unnamed.StringDecoder;

public class ARR extends PDUType {

	public Element element;
	public String countVar;
	/**
	 * Byte length of one item; hex offsets below use twice this value.
	 */
	public Integer itemLen = 0;
	public String nestedType;
	public String fieldName;
	public Integer count = 0;
	
	public ARR(Element node) {
		this.element = node;
		this.countVar = element.getAttribute(StringDecoder.decodeString("mem"));//元素个数定义字段名
		this.itemLen = Integer.parseInt(element.getAttribute(StringDecoder.decodeString("btqpbl")));//元素长度定义
		this.fieldName = element.getAttribute(StringDecoder.decodeString("oapg"));//定义元素在对象中的字段名
		this.nestedType = element.getAttribute(StringDecoder.decodeString("cednhjhu|"));
	}

	private final List<?> split(String hexstr, int length) throws Exception {
		// Example: 24 hex characters with an item length of 4 bytes give 3 items; trailing
		// characters that do not fill a whole item are dropped.
		int count = hexstr.length() / (length << 1);

		Vector<Object> vdata = null;
		if (nestedType != null && nestedType.length() != 0) {
			vdata = new Vector<Object>(count);
			for (int i = 0; i < count; i++) {
				// i * length << 1 parses as (i * length) << 1, which is the hex offset of item i.
				vdata.add(unpackNested(element,
						hexstr.substring(i * length << 1, (i + 1) * length << 1),
						nestedType));
			}
		}

		else {
			vdata = new Vector<Object>(count);
			for (int i = 0; i < count; i++) {
				vdata.add(hexstr.substring(i * length << 1, (i + 1) * length << 1));
			}
		}

		return vdata;
	}

	@Override
	public int calcLen(Object obj, int messageLength, int fieldStart) throws Exception {

		// The count is taken from the object first and from the template's stored value when the
		// object has none; the field must hold a Long for the cast to succeed.
		Long c = (Long) ObjectHelper.getInvoke(obj,countVar);//元素个数字段在对象中的值
		if (c == null) {
			c = Long.parseLong(findFieldValue(element, countVar));//元素个数字段在存储模板中的值
		}
		// Example: a count of 3 and an item length of 4 give 12 bytes, returned as 24 hex
		// characters.
		int size = c.intValue() * itemLen;
		return size << 1;
	}

	@Override
	public void unpack(Object d, String hexstr) throws Exception {
		if (isIsdebug()) {
			logger.debug(StringDecoder.decodeString("!") + fieldName + StringDecoder.decodeString(";") + hexstr);
		}
		List<?> vdata = split(hexstr, itemLen);
		ObjectHelper.setInvoke(d, fieldName, vdata);
	}

	@Override
	public String pack(Object data) throws Exception {
		String dstr = StringDecoder.decodeString("");
		List<?> vdata;
		if (nestedType != null && nestedType.length() != 0) {
			// A null list packs to an empty string.
			vdata = data != null ? (List<?>) data : new Vector<Object>(0);

			for (int i = 0; i < vdata.size(); i++) {
				dstr += packNested(element, vdata.get(i));
			}

		}

		else {
			vdata = data != null ? (List<?>) data : new Vector<Object>(0);
			for (int i = 0; i < vdata.size(); i++) {
				// Plain items go through StrUtils.copyFixdString with a width of itemLen * 2 hex
				// characters.
				dstr += StrUtils.copyFixdString((String) vdata.get(i), itemLen << 1);
			}
		}

		return dstr;
	}

	@Override
	public void prePack(Object data) throws Exception {
		Object obj = ObjectHelper.getInvoke(data, fieldName);
		List<?> list = obj == null ? new Vector<Object>(0) : (List<?>) obj;

		// The count goes both into the template, for calcLen's fallback, and onto the object.
		setFieldValue(element, countVar, Long.toString(list.size()));
		ObjectHelper.setInvoke(data, countVar, list.size());
	}

}
