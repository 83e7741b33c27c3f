/*
 * Calls getComponentMetaData with and without disabled components and inspects every query sent to
 * RecordService.getRecordInstancesByIdDataPage, which records each query and returns an empty
 * page. The child component query is the one whose predicate 3257 has Parent as its right operand,
 * and its predicate 7 is read: 100 when disabled components are left out, absent when they are
 * asked for.
 */
package com.zaldetra.arsys.server.rx.services.admin.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zaldetra.arsys.rx.services.common.DataPage;
import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;
import com.zaldetra.arsys.rx.services.common.QueryPredicate;
import com.zaldetra.arsys.rx.services.record.RecordService;
import com.zaldetra.arsys.testsupport.Fake;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The child component query filters on active status unless disabled components are asked for.
 */
public class AdminSettingMetaDataHelperTest {

	@Test
	public void disabledChildComponentsAreLeftOutUnlessAsked() {
		assertEquals("100", statusOfChildComponentQuery(false));
		assertNull(statusOfChildComponentQuery(true));
	}

	/**
	 * Returns the right operand of predicate 7 on the first query filtered on parent Parent, null
	 * if that query has no predicate 7, and fails when no such query was sent.
	 */
	private static String statusOfChildComponentQuery(boolean includeDisabledComponent) {
		List<DataPageQueryParameters> queries = new ArrayList<>();
		RecordService recordService = Fake.of(RecordService.class).on("getRecordInstancesByIdDataPage", args -> {
			queries.add((DataPageQueryParameters) args[0]);
			return new DataPage(0, Collections.emptyList());
		}).build();
		// compName Parent is the value the child component query must filter on.
		AdminSettingMetaDataHelper helper = new AdminSettingMetaDataHelper(recordService, new ServerContextAdminHeader(), null, null, null);
		helper.setCompName("Parent");

		helper.getComponentMetaData(true, includeDisabledComponent);

		for (DataPageQueryParameters query : queries) {
			QueryPredicate parent = query.getQueryPredicatesByName().get("3257");
			if (parent != null && "Parent".equals(parent.getRightOperand())) {
				QueryPredicate status = query.getQueryPredicatesByName().get("7");
				return status == null ? null : status.getRightOperand();
			}
		}
		throw new AssertionError("no child component query");
	}
}
