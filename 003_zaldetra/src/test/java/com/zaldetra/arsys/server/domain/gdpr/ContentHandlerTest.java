package com.zaldetra.arsys.server.domain.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The forget step's replacement of a PII value inside JSON and HTML field contents.
 */
public class ContentHandlerTest {

	@Test
	public void jsonValueInsideAnArrayIsReplaced() throws Exception {
		assertEquals("{\"emails\":[\"***\",\"other@example.com\"]}", new JsonContentHandler().handle(
				"{\"emails\":[\"jane@example.com\",\"other@example.com\"]}", "jane@example.com", "***"));
	}

	@Test
	public void htmlValueIsReplacedAsPlainText() throws Exception {
		assertTrue(new HtmlContentHandler().handle("<p>Call +1 555 0100 today</p>", "+1 555 0100", "***")
				.contains("<p>Call *** today</p>"));
	}
}
