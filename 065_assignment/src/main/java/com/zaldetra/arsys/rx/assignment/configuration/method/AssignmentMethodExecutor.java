/*
 * One strategy for choosing a single person from a group's candidate list.
 */
package com.zaldetra.arsys.rx.assignment.configuration.method;

import com.zaldetra.arsys.rx.assignment.configuration.PersonAssignee;

import java.util.List;

public interface AssignmentMethodExecutor {
	
	public PersonAssignee execute(List<PersonAssignee> personsInGroup);
	
}
