/*
 * Checks how getResultList folds join query rows into one map per primary id. Rows arrive as A, B,
 * A. The third row's secondary value joins A's list under the source alias 's' instead of creating
 * a third entry, and the output keeps the first-seen order, A then B. Field ids are turned into
 * names through the per-form map formToFields.
 */
package com.zaldetra.arsys.server.rx.services.query;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.locators.QueryFieldLocator;
import com.zaldetra.arsys.domain.locators.impl.QueryFieldLocatorImpl;
import com.zaldetra.arsys.domain.locators.impl.QuerySourceFormLocator;
import com.zaldetra.arsys.domain.query.impl.QueryResultSet;
import com.zaldetra.arsys.domain.value.Value;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Join rows of a data source query are folded into one row per primary id, with the secondary
 * source's values listed under its alias.
 */
public class DataSourceQueryServiceImplTest {

	/**
	 * Field 536870913 of the primary source 'p', named 'id' through formToFields; rows are folded
	 * by its value.
	 */
	private static final QueryFieldLocator ID = new QueryFieldLocatorImpl(536870913, new QuerySourceFormLocator("p"));
	/**
	 * Field 536870914 of the secondary source 's', named 'x'; its values end up as a list of
	 * single-entry maps under the key 's'.
	 */
	private static final QueryFieldLocator X = new QueryFieldLocatorImpl(536870914, new QuerySourceFormLocator("s"));

	@Test
	public void aRowOfAnEarlierIdIsMergedIntoThatRowAndNotAddedAgain() {
		Map<String, Map<Integer, String>> formToFields = new HashMap<>();
		formToFields.put("p", Collections.singletonMap(536870913, "id"));
		formToFields.put("s", Collections.singletonMap(536870914, "x"));
		List<LinkedHashMap<QueryFieldLocator, Value>> rows = new ArrayList<>();
		rows.add(row("A", "1"));
		rows.add(row("B", "2"));
		rows.add(row("A", "3"));

		List<Map<String, Object>> result = new DataSourceQueryServiceImpl().getResultList(formToFields,
				new QueryResultSet(rows), false, Arrays.asList("p"));

		assertEquals(2, result.size());
		assertEquals("A", result.get(0).get("id"));
		// Both secondary values of A are kept in row order: x=1 from the first row and x=3 from
		// the third.
		assertEquals(Arrays.asList(Collections.singletonMap("x", "1"), Collections.singletonMap("x", "3")),
				result.get(0).get("s"));
		assertEquals("B", result.get(1).get("id"));
	}

	private static LinkedHashMap<QueryFieldLocator, Value> row(String id, String x) {
		// LinkedHashMap keeps the locators in the order they are put in, id before x.
		LinkedHashMap<QueryFieldLocator, Value> row = new LinkedHashMap<>();
		row.put(ID, new ValueImpl(id));
		row.put(X, new ValueImpl(x));
		return row;
	}
}
