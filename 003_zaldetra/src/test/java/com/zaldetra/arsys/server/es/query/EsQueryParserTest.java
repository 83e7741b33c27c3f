/*
 * Checks that NOT around a greater-than comparison becomes a bool must_not wrapping a range query,
 * with from 0 and size 10 in the built JSON.
 */
package com.zaldetra.arsys.server.es.query;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Filter qualifications turned into search queries.
 */
public class EsQueryParserTest {

	@Test
	public void notKeepsItsNegationAroundARange() throws Exception {
		assertEquals("{\"query\":{\"bool\":{\"must_not\":[{\"range\":{\"modifiedTime\":{\"gt\":5}}}]}},\"from\":0,\"size\":10}",
				new EsQueryParser(null).parseQuery("NOT 'modifiedTime' > 5", null, null).build());
	}
}
