package com.zaldetra.arsys.server.rx.assignment.helper;

import com.zaldetra.arsys.domain.entry.Entry;

import java.util.List;

/**
 * Picks the person with the fewest assigned tickets. Strict less-than keeps the earlier entry on
 * ties.
 */
public class NumberAssignedExecutor implements AssignmentMethodExecutor {

	/**
	 * Method to perform Load balance by number method for choosing
	 * an assignee.
	 *
	 * @param peopleForAssignee
	 *            List of Assignees to select from
	 *
	 * @return Load Balance By number of the List of persons.
	 */
	@Override
	public String execute(final List<Entry> peopleForAssignee) {

		Entry tempPeople;
		Entry currentPeople = peopleForAssignee.get(0);

		String personGuidForAssignment = currentPeople.get(PEOPLE_RECORD_ID).getStringValue();
		// A missing count is treated as 0.
		int numberTicketsAssigned = (currentPeople.get(TOTAL_TICKETS_ASSIGNED).getValue() == null) ? 0
				: currentPeople.get(TOTAL_TICKETS_ASSIGNED).getIntValue();
		int tempNoOfTicketsAssigned;
		for (final Entry peopleTemp : peopleForAssignee) {
			tempPeople = peopleTemp;

			if (tempPeople.get(TOTAL_TICKETS_ASSIGNED).getValue() != null) {
				tempNoOfTicketsAssigned = tempPeople.get(TOTAL_TICKETS_ASSIGNED).getIntValue();
				if (tempNoOfTicketsAssigned < numberTicketsAssigned) {
					numberTicketsAssigned = tempNoOfTicketsAssigned;
					personGuidForAssignment = tempPeople.get(PEOPLE_RECORD_ID).getStringValue();
				}
			} else if (tempPeople.get(TOTAL_TICKETS_ASSIGNED).getValue() == null && numberTicketsAssigned != 0) {
				personGuidForAssignment = tempPeople.get(PEOPLE_RECORD_ID).getStringValue();
				break;
			}

		}

		return personGuidForAssignment;
	}
}
