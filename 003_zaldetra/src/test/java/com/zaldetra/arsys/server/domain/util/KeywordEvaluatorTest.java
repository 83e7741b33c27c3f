/*
 * Fills $USER$, $-1$ and $-2$ from three values holding dollar signs and backslashes, in that
 * order, and expects each value to appear verbatim in the expanded string.
 */
package com.zaldetra.arsys.server.domain.util;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.Arrays;

import org.junit.Test;

public class KeywordEvaluatorTest {

	@Test
	public void dollarsAndBackslashesInValuesStayAsGiven() throws Exception {
		assertEquals("DOM\\host$ paid $5 from C:\\tmp", new KeywordEvaluator(null, null, null, null).expandKeywordsInString(
				"$USER$ paid $-1$ from $-2$",
				Arrays.<Value>asList(new ValueImpl("DOM\\host$"), new ValueImpl("$5"), new ValueImpl("C:\\tmp"))));
	}
}
