/*
 * Converts between a bean and a flat message string, driven by an XML layout whose child elements
 * each describe one field. For each child whose node name matches the field tag, PDUTypeFactory
 * builds a PDUType handler. Packing runs every handler's prePack before any pack, then joins the
 * pack results in child order. Unpacking walks the same children, asks each handler for its
 * length, cuts that slice from the current offset and lets the handler set the bean. Both
 * directions run under a log4j NDC entry and call BeanValidator.
 */
package com.garbebex.common.pdu;

import com.garbebex.common.utils.ObjectHelper;
import com.garbebex.common.validate.BeanValidator;
import com.garbebex.common.validate.ValidateException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.StringDecoder;

public class PDU {
	/**
	 * Parsed layout, set only by the string constructor, so it stays null for a PDU built from a
	 * NodeList.
	 */
	private Document document;// xml
	private Element rootElement;// xml
	/**
	 * Field definitions walked by pack and unpack; both constructors set it, and every path reads
	 * it.
	 */
	private NodeList childNodes;// xml
	private boolean isdebug = false;
	private Logger logger = Logger.getLogger(PDU.class);

	/**
	 * 用xml格式初始化报文，并将报文的根节点的子节点挂在该对象下
	 * @param docString xml文档
	 */
	public PDU(String docString) throws ParserConfigurationException,
			SAXException, IOException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// external entities and external DTDs are not resolved
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder db = dbf.newDocumentBuilder();

		// The parser reads the string's characters, so no charset is involved.
		document = db.parse(new InputSource(new StringReader(docString)));
		rootElement = document.getDocumentElement();
		childNodes = rootElement.getChildNodes();
	}

	/**
	 * 将xml节点作为初始化的数据源，没有根节点的概念
	 * @param nodes xml文档子节点集合
	 */
	public PDU(NodeList nodes) {
		childNodes = nodes;
	}

	/**
	 * 将bean中的内容按照报文的规则打包成string
	 * @param obj bean对象
	 */
	private final String packFields(Object obj) throws Exception {
		String packMsg = StringDecoder.decodeString("");
		try {
			BeanValidator.validate(obj);
		} catch (ValidateException ex) {
			throw new Exception(StringDecoder.decodeString("\u6571\u6370\u6824\u9a90\u5f07\u5e3e'") + ex.getMessage(), ex);
		}

		if (isdebug)
			logger.debug(StringDecoder.decodeString("\u6254\u53059") + obj.toString());

		// First pass: every field's prePack runs before any field is packed. A value one field
		// writes for another, as VAR does with its count, is then ready even when the other field
		// comes earlier in the layout.
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeName().equalsIgnoreCase(StringDecoder.decodeString("GIHPA"))) {
				PDUType pduType = PDUTypeFactory.creator((Element) node);
				pduType.setIsdebug(isdebug);
				pduType.prePack(obj);
			}
		}

		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeName().equalsIgnoreCase(StringDecoder.decodeString("GIHPA"))) {
				Element element = (Element) node;
				PDUType pduType = PDUTypeFactory.creator(element);
				pduType.setIsdebug(isdebug);

				Object object = ObjectHelper.getInvoke(obj, element.getAttribute(StringDecoder.decodeString("oapg")));

				// The offsets bracket the text this field added and are used only for the debug
				// line.
				int fstart = packMsg.length();
				packMsg += pduType.pack(object);
				int fend = packMsg.length();
				if (isdebug)
					logger.debug(StringDecoder.decodeString("!") + element.getAttribute(StringDecoder.decodeString("oapg")) + StringDecoder.decodeString(";")
							+ packMsg.substring(fstart, fend));
			}
		}
		return packMsg;
	}

	/**
	 * 将bean打包为报文string
	 */
	public String pack(Object obj) throws Exception {
		try {
			// The finally pops this entry even when packing throws, keeping the thread's NDC stack
			// balanced.
			NDC.push(StringDecoder.decodeString("\\RGWZ&"));
			return this.packFields(obj);
		} finally {
			NDC.pop();
		}
	}
	
	/**
	 * 使用class初始化并解包
	 */
	public Object unpack(String packMsg, @SuppressWarnings("rawtypes") Class<? extends Object> cl) throws Exception {
		// Needs a public no-argument constructor; otherwise getConstructor throws
		// NoSuchMethodException.
		return this.unpack(packMsg, cl.getConstructor().newInstance());
	}

	/**
	 * 将报文拆包成bean对象
	 * @param packMsg 报文
	 * @param obj 目标bean
	 * @return 解包完成的实例
	 */
	private final Object unpackFields(String packMsg, Object obj) throws Exception {
		int fstart = 0;
		int fend = 0;
		if (isdebug)
			logger.debug(StringDecoder.decodeString("\u89e4\u53059") + packMsg);

		for (int i = 0; i < childNodes.getLength(); i++) {
			Node node = childNodes.item(i);
			if (node.getNodeName().equalsIgnoreCase(StringDecoder.decodeString("GIHPA"))) {
				Element element = (Element) node;
				PDUType pduType = PDUTypeFactory.creator(element);
				// Fields are consumed back to back, and a field's length can depend on fstart and
				// on bean values set by earlier fields. Example: lengths 4 and 6 on a 12-character
				// message take [0,4) and [4,10), and the last two characters are never read.
				int length = pduType.calcLen(obj, packMsg.length(), fstart);
				if (packMsg.length() < fstart + length)
					throw new Exception(element.getAttribute(StringDecoder.decodeString("oapg")) + StringDecoder.decodeString("!nhndro(}gf,\u0080fb~e@3}stfsm:") + fstart + StringDecoder.decodeString("!nhn%") + length);
				
				fend = fstart + length;
				String tmp = packMsg.substring(fstart, fend);
				pduType.setIsdebug(isdebug);
				pduType.unpack(obj, tmp);
				fstart = fend;
			}
		}

		// Validation runs after all fields are set, so it checks the unpacked result rather than
		// the input.
		try {
			BeanValidator.validate(obj);
		} catch (ValidateException ex) {
			throw new Exception(StringDecoder.decodeString("\u6571\u6370\u6824\u9a90\u5f07\u5e3e'") + ex.getMessage(), ex);
		}
		return obj;
	}

	/**
	 * 将报文拆包为bean对象
	 * @param packMsg 报文字符串
	 * @param obj 目标bean对象
	 * @return 解包完成的目标bean对象
	 */
	public Object unpack(String packMsg, Object obj) throws Exception {
		try {
			NDC.push(StringDecoder.decodeString("\\RGWZ&"));
			return this.unpackFields(packMsg, obj);
		} finally {
			NDC.pop();
		}
	}

	public boolean isIsdebug() {
		return isdebug;
	}

	public void setIsdebug(boolean isdebug) {
		this.isdebug = isdebug;
	}
}
