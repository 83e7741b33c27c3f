/*
 * Picks the person with the lowest load per unit of capacity, numberAssigned divided by
 * capacityRating, and logs failures instead of throwing them.
 */
package com.zaldetra.arsys.rx.assignment.configuration.method;

import com.zaldetra.arsys.common.utils.logger.PlatformLogFactory;
import com.zaldetra.arsys.rx.assignment.configuration.PersonAssignee;
import com.zaldetra.arsys.rx.services.RxException;

import java.util.List;

import org.slf4j.Logger;

public class CapacityRatingExecutor implements AssignmentMethodExecutor {
	private static final Logger LOGGER = PlatformLogFactory.getCommonLogger(CapacityRatingExecutor.class);

	@Override
	public PersonAssignee execute(List<PersonAssignee> assigneeList) {
		double capacityRating = 1.0;
		double tempCapacityRating = 1.0;
		PersonAssignee tempAssignee = null;

		// The list must be non-empty, because get(0) runs outside the try. Whenever the first
		// person's capacity is zero or can't be read, this first person is what comes back.
		PersonAssignee assignee = assigneeList.get(0);
		try {
			double firstCapacity = assignee.getCapacityRating().doubleValue();

			if (Double.compare(firstCapacity, Double.parseDouble("0")) != 0) {
				// An int divided by a double gives a double ratio. For example, 4 assigned at
				// capacity 2 gives 2.0 and 3 at capacity 3 gives 1.0, so the second person wins.
				capacityRating = assignee.getNumberAssigned() / firstCapacity;

				for (int i = 1; i < assigneeList.size(); i++) {
					try {
						tempAssignee = assigneeList.get(i);
						double tempCapacity = assigneeList.get(i).getCapacityRating().doubleValue();
						if (Double.compare(tempCapacity, Double.parseDouble("0")) == 0) {
							throw new RxException("ERROR:Cannot Perform Individual Assignment since Capacity Rating was Zero.");
						}
						tempCapacityRating = assigneeList.get(i).getNumberAssigned() / tempCapacity;
						// Strict less-than keeps the earlier person on a tie.
						if (Double.compare(tempCapacityRating, capacityRating) < 0) {
							capacityRating = tempCapacityRating;
							assignee = tempAssignee;
						}
					} catch (Exception e) {
						LOGGER.error("Error occured while applying load balance by capacity algorithm:", e);
					}
				}
			}
			else throw new RxException("ERROR:Cannot Perform Individual Assignment since Capacity Rating was Zero.");
		} catch (Exception e) {
			LOGGER.error("Error occured while applying load balance by capacity algorithm:", e);
		}

		return assignee;
	}
}
