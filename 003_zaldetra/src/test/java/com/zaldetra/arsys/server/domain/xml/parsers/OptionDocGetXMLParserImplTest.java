/*
 * Parses a get-options document that sets startAtEntry to 5 and has no maxReturnEntries element,
 * and checks that the parsed options report 5.
 */
package com.zaldetra.arsys.server.domain.xml.parsers;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.server.domain.xml.data.OptionDocGet;

import org.junit.Test;

/**
 * A get option document through the parser.
 */
public class OptionDocGetXMLParserImplTest {

	@Test
	public void startAtEntryIsReadWithoutMaxReturnEntries() throws Exception {
		OptionDocGet options = new OptionDocGetXMLParserImpl()
				.parse("<arOptions><getOptions><startAtEntry>5</startAtEntry></getOptions></arOptions>");

		assertEquals(5, options.getStartAtEntry());
	}
}
