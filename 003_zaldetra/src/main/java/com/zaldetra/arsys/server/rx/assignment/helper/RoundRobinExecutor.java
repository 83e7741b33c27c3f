/*
 * Chooses the person whose last-assigned time is earliest and returns that entry's person record
 * id.
 */
package com.zaldetra.arsys.server.rx.assignment.helper;

import com.zaldetra.arsys.domain.entry.Entry;

import java.math.BigDecimal;
import java.util.List;

public class RoundRobinExecutor implements AssignmentMethodExecutor {

	/**
	 * Method to perform Round Robin assignment method for choosing
	 * an assignee.
	 *
	 * @param personEntries
	 *            List of Assignees to select from
	 *
	 * @return Round robin of the List of persons.
	 */
	@Override
	public String execute(final List<Entry> personEntries) {

		Entry tempPeople;
		Entry currentPeople = personEntries.get(0);
		String personGuidForAssignment = currentPeople.get(PEOPLE_RECORD_ID).getStringValue();
		BigDecimal lowestPersistedLastAssignedTime = currentPeople.get(LAST_ASSIGNEE_TIME_ID).getDecimalValue();
		BigDecimal tempLastAssignedTime;
		// The scan includes the first entry, which compares equal to itself and changes nothing.
		// If the first entry has no time, the lowest stays null, neither branch matches, and the
		// first person is returned.
		for (final Entry entryTemp : personEntries) {
			tempPeople = entryTemp;

			if (tempPeople.get(LAST_ASSIGNEE_TIME_ID).getValue() != null && lowestPersistedLastAssignedTime != null) {
				tempLastAssignedTime = tempPeople.get(LAST_ASSIGNEE_TIME_ID).getDecimalValue();
				if (tempLastAssignedTime.compareTo(lowestPersistedLastAssignedTime) < 0) {
					lowestPersistedLastAssignedTime = tempLastAssignedTime;
					personGuidForAssignment = tempPeople.get(PEOPLE_RECORD_ID).getStringValue();
				}
			} else if (tempPeople.get(LAST_ASSIGNEE_TIME_ID).getValue() == null
					&& lowestPersistedLastAssignedTime != null) {
				personGuidForAssignment = tempPeople.get(PEOPLE_RECORD_ID).getStringValue();
				break;
			}
		}
		return personGuidForAssignment;
	}
}
