/*
 * Chooses the person with the fewest items assigned.
 */
package com.zaldetra.arsys.rx.assignment.configuration.method;

import com.zaldetra.arsys.rx.assignment.configuration.PersonAssignee;

import java.util.List;

public class NumberAssignedExecutor implements AssignmentMethodExecutor {

	@Override
	public PersonAssignee execute(List<PersonAssignee> personAssigneeList) {
		PersonAssignee assignee = personAssigneeList.get(0);
		int numberAssigned = assignee.getNumberAssigned();
		// The loop starts again from index 0, which changes nothing. Strict less-than sends a tie
		// to the earliest person in the list, and an empty list throws at get(0).
		for (PersonAssignee tempAssignee : personAssigneeList) {
			int tempNumberAssigned = tempAssignee.getNumberAssigned();
			if (tempNumberAssigned < numberAssigned) 
			{
				numberAssigned = tempNumberAssigned;  
				assignee = tempAssignee;
			}
		}
		return assignee;
	}
}
