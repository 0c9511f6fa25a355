/*
 * Base for the field handlers that PDU drives: calcLen and unpack read a field, while prePack and
 * pack write one. The helpers let a handler recurse into a nested layout or share values with
 * sibling fields through the layout document's text.
 */
package com.garbebex.common.pdu;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.StringDecoder;

public abstract class PDUType {
	public abstract void unpack(Object obj, String tmp) throws Exception;

	public abstract void prePack(Object obj) throws Exception;

	public abstract String pack(Object obj) throws Exception;

	public abstract int calcLen(Object obj, int messageLength,
			int fieldStart) throws Exception;
	private boolean isdebug = false;
	public Logger logger = Logger.getLogger(PDUType.class);

	public boolean isIsdebug() {
		return isdebug;
	}

	public void setIsdebug(boolean isdebug) {
		this.isdebug = isdebug;
	}

	/**
	 * Builds a PDU over this element's children, so the nested layout has no root or Document of
	 * its own, and passes on the debug flag.
	 */
	public Object unpackNested(Element element, String packMsg,
			String className) throws Exception {
		PDU pdu = new PDU(element.getChildNodes());
		pdu.setIsdebug(this.isIsdebug());
		return pdu.unpack(packMsg, Class.forName(className));
	}

	public String packNested(Element element, Object obj) throws Exception {
		PDU pdu = new PDU(element.getChildNodes());
		pdu.setIsdebug(this.isIsdebug());
		return pdu.pack(obj);
	}

	/**
	 * Searches the entire owner document, not just siblings. Returns the text of the first field
	 * whose attribute matches name ignoring case, or a fixed decoded default when nothing matches.
	 */
	public String findFieldValue(Element element, String name) {
		NodeList nodes = element.getParentNode().getOwnerDocument()
				.getElementsByTagName(StringDecoder.decodeString("GIHPA"));
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			if (node.getAttribute(StringDecoder.decodeString("oapg")).equalsIgnoreCase(name)) {
				return node.getTextContent();
			}
		}
		return StringDecoder.decodeString("");
	}

	public void setFieldValue(Element element, String name,
			String value) {
		NodeList nodes = element.getParentNode().getOwnerDocument()
				.getElementsByTagName(StringDecoder.decodeString("GIHPA"));
		// Unlike findFieldValue, every matching field is overwritten.
		for (int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			if (node.getAttribute(StringDecoder.decodeString("oapg")).equalsIgnoreCase(name)) {
				node.setTextContent(value);
			}
		}
	}

}
