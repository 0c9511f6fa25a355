/*
 * Parses layout patterns like log4j's parser, except that 'm' installs a DBMsgConverter.
 */
package com.garbebex.common.log4j;

import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;

public class PatternParserEx extends PatternParser {

	public PatternParserEx(String pattern) {
		super(pattern);
	}

	@Override
	public void finalizeConverter(char c) {
		PatternConverter pc = null;
		switch (c) {
		case 'm':
			pc = new DBMsgConverter();
			// Clears the buffered pattern text before adding the converter; other characters take
			// the standard path.
			super.currentLiteral.setLength(0);
			addConverter(pc);
			break;
		default:
			super.finalizeConverter(c);
		}
	}

}
