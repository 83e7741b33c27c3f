package com.zaldetra.arsys.server.domain.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The assignment fix lowers a pattern followed by a newline and keeps every other part of the value.
 */
public class AssignmentManagerTest {

	private static final String P = "\\101\\4\\2\\ ";
	private static final String FIXED = "\\101\\4\\1\\";

	private static String fix(String assign) {
		StringBuilder next = new StringBuilder();
		assertTrue(AssignmentManager.checkAllPattern(assign, next));
		return next.toString();
	}

	@Test
	public void aLaterUnmatchedPatternKeepsTheFixAndTheTrailingText() {
		assertEquals("a" + FIXED + "\nb" + P + "c", fix("a" + P + "\nb" + P + "c"));
		assertEquals("a" + FIXED + "\nb" + P, fix("a" + P + "\nb" + P));
		assertEquals(P + FIXED + "\n", fix(P + P + "\n"));
	}
}
