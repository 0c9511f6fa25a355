/*
 * Checks that this package's PatternLayout doubles each single quote in the message. The logger
 * has additivity off and writes only through the layout, with pattern "[%m]", into a StringWriter,
 * so the output is exactly the bracketed message.
 */
package com.garbebex.common.log4j;

import static org.junit.Assert.assertEquals;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class PatternLayoutTest {

	@Test
	public void messageQuotesAreDoubled() {
		PatternLayout layout = new PatternLayout();
		layout.setConversionPattern("[%m]");
		StringWriter out = new StringWriter();
		Logger logger = Logger.getLogger("PatternLayoutTest");
		logger.setAdditivity(false);
		logger.addAppender(new WriterAppender(layout, out));
		logger.info("it's 'quoted'");
		assertEquals("[it''s ''quoted'']", out.toString());
	}
}
