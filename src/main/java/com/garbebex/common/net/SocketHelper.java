/*
 * Holds one framing definition parsed from XML: a head element and a body element, plus values
 * read from the head's attributes. These are the head length, the length offset, the timeout and
 * the name of the field holding the body length. creator parses the XML with external entities and
 * external DTD loading turned off and uses the first head and body elements it finds. getHead and
 * getBody hand out deep copies, so changes to the returned nodes leave the stored templates as
 * they were.
 */
package com.garbebex.common.net;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import unnamed.StringDecoder;

public class SocketHelper {

	private Element head;
	private Element body;
	private int headLen;
	private String bodyLenVar ;
	private int offset;

	/**
	 * Body read timeout in milliseconds; 10 seconds unless the head element supplies a value.
	 */
	private int timeout = 10 * 1000;

	public Element getHead() {
		return (Element) head.cloneNode(true);
	}

	public Element getBody() {
		return (Element) body.cloneNode(true);
	}

	public SocketHelper(Element head, Element body) {
		// getAttribute returns an empty string for an absent attribute, in which case the default
		// timeout is kept.
		String timeoutStr = head.getAttribute(StringDecoder.decodeString("uipglqs"));
		if (timeoutStr != null && timeoutStr.length() != 0) {
			this.timeout = Integer.parseInt(timeoutStr);
		}

		// The head length and offset attributes are required: an absent or non-numeric value makes
		// parseInt throw NumberFormatException.
		this.headLen = Integer.parseInt(head
				.getAttribute(StringDecoder.decodeString("mem")));
		this.offset = Integer.parseInt(head
				.getAttribute(StringDecoder.decodeString("pheqbr")));
		this.bodyLenVar = head.getAttribute(StringDecoder.decodeString("cog{iairj|"));
		this.head = head;
		this.body = body;
	}

	public int getTimeout() {
		return this.timeout;
	}

	public static SocketHelper creator(String xml) throws Exception {
		DocumentBuilderFactory builderFac = DocumentBuilderFactory.newInstance();
		// 禁止解析外部实体
		builderFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builderFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builderFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		builderFac.setExpandEntityReferences(false);
		DocumentBuilder builder = builderFac.newDocumentBuilder();
		Document doc = builder.parse(new ByteArrayInputStream(xml.getBytes()));

		Element packet = doc.getDocumentElement();

		NodeList heads = packet.getElementsByTagName(StringDecoder.decodeString("IEDH"));
		NodeList bodies = packet.getElementsByTagName(StringDecoder.decodeString("COG["));

		// A missing head element makes the constructor throw; a missing body element is stored as
		// null.
		return new SocketHelper((Element) heads.item(0), (Element) bodies.item(0));
	}

	public int getHeadlen() {
		return headLen;
	}

	public void setHeadlen(int headlen) {
		this.headLen = headlen;
	}

	public String getBodyLenVar() {
		return bodyLenVar;
	}

	public void setBodyLenVar(String bodyLenVar) {
		this.bodyLenVar = bodyLenVar;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

}
