/*
 * Contract for strategies that pick one person from a list of support-group entries, plus the
 * field IDs they read from those entries.
 */
package com.zaldetra.arsys.server.rx.assignment.helper;

import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

public interface AssignmentMethodExecutor {

	public static final int CAPACITY_RATING = 301321200;
	public static final int PEOPLE_RECORD_ID = 304438001;
	public static final int PEOPLE_RECORD_GUID = 536870920;
	public static final int TOTAL_TICKETS_ASSIGNED = 301277200;
	public static final int LAST_ASSIGNEE_TIME_ID = 301277100;

	String execute(List<Entry> peopleForAssignee);
}
