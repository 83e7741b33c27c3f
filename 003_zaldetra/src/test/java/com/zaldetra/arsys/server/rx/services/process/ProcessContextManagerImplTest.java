/*
 * Checks that getSortInfo maps a descending startTime sort on the historic process context form to
 * that form's own start-time reserved field. '-startTime' must yield exactly one SortInfo, with
 * DESCENDING order and the field id HISTORIC_PROCESS_CONTEXT_START_TIME.
 */
package com.zaldetra.arsys.server.rx.services.process;

import static org.junit.Assert.assertEquals;

import com.zaldetra.arsys.domain.field.ReservedFieldId;
import com.zaldetra.arsys.domain.form.SortInfo;
import com.zaldetra.arsys.rx.services.common.SortByValue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Completed process instances are listed from the historic process context form, whose create date
 * is the instance's end time.
 */
public class ProcessContextManagerImplTest {

	@Test
	public void completedInstancesSortByStartTimeOnTheStartTimeField() {
		List<SortInfo> sorts = new ProcessContextManagerImpl().getSortInfo(
				Arrays.asList(new SortByValue("-startTime")), Collections.<String, Integer>emptyMap(),
				ProcessContextManagerImpl.HISTORIC_PROCESS_CONTEXT_FORM_NAME);

		assertEquals(1, sorts.size());
		assertEquals(ReservedFieldId.HISTORIC_PROCESS_CONTEXT_START_TIME.id(), sorts.get(0).getFieldId());
		assertEquals(SortInfo.SortOrder.DESCENDING, sorts.get(0).getSortOrder());
	}
}
