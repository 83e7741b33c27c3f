/*
 * Picks one person from a support group to receive an assignment. It queries the support-group
 * join form for members of the group whose availability field is "0" and whose profile status
 * field is "1", then passes the matching entries to an executor chosen by the assignment method
 * code. The entry service must be injected through the setter before any lookup. Invalid input, an
 * empty result and query errors all surface as RxFrameworkException.
 */
package com.zaldetra.arsys.server.rx.assignment.helper;

import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.qual.BinaryLogicalQualification;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.qual.RelationalQualification;
import com.zaldetra.arsys.domain.qual.impl.BinaryLogicalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.FieldOperand;
import com.zaldetra.arsys.domain.qual.impl.RelationalQualificationImpl;
import com.zaldetra.arsys.domain.qual.impl.ValueOperand;
import com.zaldetra.arsys.domain.value.impl.ValueImpl;
import com.zaldetra.arsys.server.domain.runtime.WorkflowExecutorFactory;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;
import com.zaldetra.arsys.server.domain.service.EntryService;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;
import com.zaldetra.arsys.server.rx.services.common.ContextUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class AssignmentExecutionHelper {

	/**
	 * Field IDs on the join form; each is used either in the qualification or in the list of
	 * fields fetched for every entry.
	 */
	private static final int SUPPORT_GROUP_GUID = 304449491;
	private static final String CTM_SUPPORT_GROUP_JOIN_FORM = "CTM:Support Group People Assoc Join";
	private static final int CAPACITY_RATING = 301321200;
	private static final int PEOPLE_RECORD_ID = 304438001;
	private static final int TOTAL_TICKETS_ASSIGNED = 301277200;
	private static final int ASSIGNMENT_AVAILABILITY = 1000003631;
	private static final int LAST_TICKET_ASSIGNED = 301277100;
	private static final int PROFILE_STATUS = 536870925;
	/**
	 * Set only by the setter; a lookup made while it is still null throws NullPointerException
	 * when the query runs.
	 */
	private EntryService arEntryService;

	public void setArEntryService(final EntryService arEntryService) {
		this.arEntryService = arEntryService;
	}

	/**
	 * Api to retrieve Assignee for a given Support Group and
	 * AssignmentMethod Id.
	 *
	 * @param supportGroupId
	 *            Support Group Id.
	 * @param assignmentMethod
	 *            Assignment Method Id.
	 *
	 * @return Assignee in the given Support Group, calculated using
	 *         AssignmentMethod.
	 */
	public String getPersonIdForAssignmentForGivenSupportOrgId(final String supportGroupId,
			final int assignmentMethod) {

		// An unknown code such as 7 maps to null in the enum lookup, so selection falls back to
		// round robin instead of failing.
		final AssignmentMethod selectedAssignmentMethod = (AssignmentMethod.getAssignmentMethod(assignmentMethod) != null)
				? AssignmentMethod.getAssignmentMethod(assignmentMethod) : AssignmentMethod.ROUND_ROBIN;

		// A null or empty id is rejected with code -1 before any query is made.
		if (supportGroupId != null && !supportGroupId.isEmpty()) {
			try {
				final WorkflowExecutorContext filterExecutorContext = WorkflowExecutorFactory.getInstance()
						.createFilterExecutorContext(ContextUtils.getContext());

				final Qualification qual = this.buildSupportGroupIDQualification(supportGroupId);
				// These are the fields requested for each entry; the executors read the capacity,
				// ticket count, last-assigned time and person record id values from them.
				final List<Integer> idsToQuery = new ArrayList<Integer>();
				idsToQuery.add(CAPACITY_RATING);
				idsToQuery.add(TOTAL_TICKETS_ASSIGNED);
				idsToQuery.add(ASSIGNMENT_AVAILABILITY);
				idsToQuery.add(PEOPLE_RECORD_ID);
				idsToQuery.add(PROFILE_STATUS);
				idsToQuery.add(LAST_TICKET_ASSIGNED);

				final List<Entry> entries = this.arEntryService.getEntries(filterExecutorContext.getCallContext(),
						CTM_SUPPORT_GROUP_JOIN_FORM, qual, idsToQuery, null, 0, 999999999, null);

				// An empty result throws code 8790 here, so every executor receives at least one
				// entry, which it relies on when it reads the first element.
				if (CollectionUtils.isNotEmpty(entries)) {
					return this.getPersonAssigneeUsingAssignmentMethod(selectedAssignmentMethod, entries);
				} else {
					throw new RxFrameworkException(8790,
							"Could not find assignee for given support group");
				}
			} catch (final ARException e) {
				// Query failures from the entry service are rewrapped as RxFrameworkException.
				throw new RxFrameworkException(e);
			}
		} else {
			throw new RxFrameworkException(-1,
					"Invalid SupportGroupId provided : " + supportGroupId);
		}
	}

	/**
	 * Builds (group GUID = id AND availability = "0") AND profile status = "1", so only members
	 * meeting all three conditions are returned; each value is passed as a string.
	 */
	private Qualification buildSupportGroupIDQualification(final String supportGroupId) {

		final FieldOperand fieldOperand = new FieldOperand(SUPPORT_GROUP_GUID);
		final ValueOperand valueOperand = new ValueOperand(new ValueImpl(supportGroupId));

		final Qualification qual = new RelationalQualificationImpl(fieldOperand,
				RelationalQualification.OPERATOR.Equal, valueOperand);

		final FieldOperand assignmentAvalilibityfieldOperand = new FieldOperand(ASSIGNMENT_AVAILABILITY);
		final ValueOperand value = new ValueOperand(new ValueImpl("0"));

		final FieldOperand profileOperand = new FieldOperand(PROFILE_STATUS);
		final ValueOperand profileValue = new ValueOperand(new ValueImpl("1"));

		final Qualification qual2 = new RelationalQualificationImpl(assignmentAvalilibityfieldOperand,
				RelationalQualification.OPERATOR.Equal, value);
		final Qualification qual3 = new RelationalQualificationImpl(profileOperand,
				RelationalQualification.OPERATOR.Equal, profileValue);

		final Qualification qualifier = new BinaryLogicalQualificationImpl(qual,
				BinaryLogicalQualification.OPERATOR.And, qual2);
		final Qualification qualifierMain = new BinaryLogicalQualificationImpl(qualifier,
				BinaryLogicalQualification.OPERATOR.And, qual3);

		return qualifierMain;
	}

	/**
	 * Returns null when the factory has no executor for the method; otherwise returns the person
	 * record id that the executor chose.
	 */
	private String getPersonAssigneeUsingAssignmentMethod(final AssignmentMethod assignmentMethod,
			final List<Entry> entries) {
		String personAssignee = null;
		final AssignmentMethodExecutor assignmentMethodExecutor = AssignmentMethodExecutorFactory.getInstance()
				.getAssignmentMethod(assignmentMethod);
		if (assignmentMethodExecutor != null) {
			personAssignee = assignmentMethodExecutor.execute(entries);
		}
		return personAssignee;
	}
}
