/*
 * Supplies the text for a layout's message slot by applying a regular-expression replacement to
 * the rendered message.
 */
package com.garbebex.common.log4j;

import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.spi.LoggingEvent;

import unnamed.StringDecoder;

public class DBMsgConverter extends PatternConverter {

	@Override
	public String convert(LoggingEvent event) {
		String msg = null;
		try {
			msg = event.getRenderedMessage();
			if (msg != null)
				msg = msg.replaceAll(StringDecoder.decodeString("("), StringDecoder.decodeString("('"));
		} catch (Exception e) {
			// Any failure yields the exception's message instead, which may itself be null.
			msg = e.getMessage();
		}
		return msg;
	}

}
