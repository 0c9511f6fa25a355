/*
 * A log4j pattern layout whose parser is PatternParserEx, which changes how the message is
 * converted.
 */
package com.garbebex.common.log4j;

import org.apache.log4j.helpers.PatternParser;

public class PatternLayout extends org.apache.log4j.PatternLayout {

	@Override
	public PatternParser createPatternParser(String pattern) {
		return new PatternParserEx(pattern);
	}

}
