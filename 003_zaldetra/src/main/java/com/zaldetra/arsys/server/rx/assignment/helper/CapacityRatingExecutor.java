/*
 * Chooses the person with the lowest ratio of total tickets assigned to capacity rating and
 * returns that entry's person record id. The first entry seeds the minimum, and a later entry
 * replaces it only when its ratio is strictly lower, so ties keep the earlier person.
 */
package com.zaldetra.arsys.server.rx.assignment.helper;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.server.rx.services.RxFrameworkException;

import java.util.List;

import org.slf4j.Logger;

public class CapacityRatingExecutor implements AssignmentMethodExecutor {

	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CapacityRatingExecutor.class);

	/**
	 * Method to perform Load balance by capacity method for choosing
	 * an assignee.
	 *
	 * @param assigneeList
	 *            List of Assignees to select from
	 *
	 * @return Load Balance By Capacity of the List of persons.
	 */
	@Override
	public String execute(final List<Entry> assigneeList) {

		double capacityRating = 1;
		double tempCapacityRating = 1;
		Entry tempAssignee = null;

		Entry assignee = assigneeList.get(0);

		String assigneeGuid = assignee.get(PEOPLE_RECORD_ID).getStringValue();

		try {
			// If the first entry has no capacity value, nothing is compared and the first person's
			// id is returned after logging.
			if (assignee.get(CAPACITY_RATING).getValue() != null) {
				final double assigneeCapacity = assignee.get(CAPACITY_RATING).getDoubleValue();
				if (Double.compare(assigneeCapacity, Double.parseDouble("0")) != 0) {
					// Integer tickets divided by a double capacity gives a fractional ratio: 6
					// tickets over capacity 3 is 2.0, and a later entry with 4 over 4 (1.0) would
					// replace it.
					capacityRating = assignee.get(TOTAL_TICKETS_ASSIGNED).getIntValue() / assigneeCapacity;

					for (int i = 1; i < assigneeList.size(); i++) {
						try {
							tempAssignee = assigneeList.get(i);

							final double tempCapacity = assigneeList.get(i).get(CAPACITY_RATING).getDoubleValue();
							// A zero capacity on a later entry throws into the inner catch, which
							// logs it and moves on, so that person is skipped and the current
							// choice stands.
							if (Double.compare(tempCapacity, Double.parseDouble("0")) == 0) {
								throw new RxFrameworkException(8790,
										"ERROR:Cannot Perform Individual Assignment since Capacity Rating was Zero.");
							}
							tempCapacityRating = assigneeList.get(i).get(TOTAL_TICKETS_ASSIGNED)
									.getIntValue() / tempCapacity;

							if (Double.compare(tempCapacityRating, capacityRating) < 0) {
								capacityRating = tempCapacityRating;
								assignee = tempAssignee;
								assigneeGuid = tempAssignee.get(PEOPLE_RECORD_ID).getStringValue();
							}
						} catch (final Exception e) {
							assigneeGuid = assignee.get(PEOPLE_RECORD_ID).getStringValue();
							LOGGER.error("Error occured while applying load balance by capacity algorithm:", e);
							continue;
						}
					}
				} else {
					// Zero capacity on the first entry is caught by the outer handler, which logs
					// it and returns the first person's id.
					throw new RxFrameworkException(8790,
							"ERROR:Cannot Perform Individual Assignment since Capacity Rating was Zero.");
				}
			} else {
				LOGGER.error("Error occured while applying load balance by capacity algorithm:");
			}
		} catch (final Exception e) {
			LOGGER.error("Error occured while applying load balance by capacity algorithm:", e);
		}
		return assigneeGuid;
	}
}
