package com.zaldetra.arsys.apiext.data;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * KeywordExpander replaces the keywords in a mapping's text with their values.
 */
public class KeywordExpanderTest
{
	@Test
	public void nullKeywordIsRemovedFromTheText() throws Exception
	{
		KeywordExpander expander = new KeywordExpander(new ImportOptions());

		assertEquals("a-b", expander.expandAllKeywords("a-$NULL$b", null, null));
	}
}
