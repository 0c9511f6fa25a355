/*
 * Handles a variable-length field whose length is held in the field named by countField. A plain
 * field carries a String, converted through HexStr when the type suffix matches a fixed code. A
 * field with nestedType carries a bean, packed or unpacked through this element's child layout.
 * prePack writes the count into both the layout document and the bean, and calcLen reads it back
 * to size the slice.
 */
package com.garbebex.common.pdu;

import com.garbebex.common.utils.HexStr;
import com.garbebex.common.utils.ObjectHelper;

import org.w3c.dom.Element;

import unnamed.StringDecoder;

public class VAR extends PDUType {
	public Element element;// xml
	public String fieldName;// xml
	public String countField = StringDecoder.decodeString("");// xml
	public String nestedType;// xml
	private String encoding = StringDecoder.decodeString("");// xml

	public VAR(Element element) {
		this.element = element;
		this.countField = element.getAttribute(StringDecoder.decodeString("mem"));
		// Encoding is the type attribute after its three-character type code.
		this.encoding = element.getAttribute(StringDecoder.decodeString("uysg")).substring(3);
		fieldName = element.getAttribute(StringDecoder.decodeString("oapg"));
		nestedType = element.getAttribute(StringDecoder.decodeString("cednhjhu|"));
	}

	@Override
	public void unpack(Object obj, String tmp) throws Exception {
		if (nestedType == null || nestedType.length() == 0) {
			if (encoding.equalsIgnoreCase(StringDecoder.decodeString("bsb")))
				tmp = HexStr.hexToASC(tmp);
			if (isIsdebug())
				super.logger.debug(StringDecoder.decodeString("!") + fieldName + StringDecoder.decodeString(";") + tmp);
			ObjectHelper.setInvoke(obj, fieldName, tmp);
		} else {
			if (isIsdebug())
				super.logger.debug(StringDecoder.decodeString("!") + fieldName + StringDecoder.decodeString(";") + tmp);
			Object object = null;
			if (tmp.length() != 0)
				object = unpackNested(element, tmp, nestedType);
			ObjectHelper.setInvoke(obj, fieldName, object);
		}
	}

	@Override
	public String pack(Object obj) {
		if (nestedType == null || nestedType.length() == 0) {
			if (obj == null)
				obj = StringDecoder.decodeString("");
			String object = (String) obj;
			if (encoding.equalsIgnoreCase(StringDecoder.decodeString("bsb")))
				return HexStr.ascToHex(object);
			else
				return object;
		} else {
			// Nested content was packed and stored in the document by prePack, so obj is not used
			// here.
			return findFieldValue(element, fieldName);
		}
	}

	@Override
	public void prePack(Object obj) throws Exception {
		Object object = ObjectHelper.getInvoke(obj, fieldName);
		if (nestedType == null || nestedType.length() == 0) {
			if (object == null)
				object = StringDecoder.decodeString("");
			String tmp = (String) object;
			if (encoding.equalsIgnoreCase(StringDecoder.decodeString("bsb"))) {
				setFieldValue(element, countField, Long.toString(tmp.length()));
				ObjectHelper.setInvoke(obj, countField, tmp.length());
			} else {
				setFieldValue(element, countField, Long.toString(tmp.length() / 2));
				ObjectHelper.setInvoke(obj, countField, tmp.length() / 2);
			}
		} else {
			// The count is half the packed text length, matching calcLen's doubling.
			String temp = packNested(element, object);
			setFieldValue(element, fieldName, temp);
			setFieldValue(element, countField, Long.toString(temp.length()/2));
			ObjectHelper.setInvoke(obj, countField, temp.length()/2);
		}
	}

	@Override
	public int calcLen(Object obj, int messageLength, int fieldStart) throws Exception {
		// The bean's count must be a Long or null. When null, the count text in the document is
		// parsed, and empty text there throws NumberFormatException.
		Long len = (Long) ObjectHelper.getInvoke(obj, countField);
		if (len == null)
			len = Long.parseLong(findFieldValue(element, countField));
		
		// The slice length is twice the count, so a count of 5 takes 10 characters.
		return (int) (len * 2);
	}
}
