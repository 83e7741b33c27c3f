/*
 * Chooses the person with the smallest last assignment time.
 */
package com.zaldetra.arsys.rx.assignment.configuration.method;

import com.zaldetra.arsys.rx.assignment.configuration.PersonAssignee;

import java.math.BigDecimal;
import java.util.List;

public class RoundRobinExecutor implements AssignmentMethodExecutor {

	@Override
	public PersonAssignee execute(List<PersonAssignee> assigneeList) {
	    
		PersonAssignee assignee = assigneeList.get(0);
	    BigDecimal lastAssignedTime = assignee.getLastAssignedTime();
		for (PersonAssignee tempAssignee : assigneeList) {
			BigDecimal tempLastAssignedTime = tempAssignee.getLastAssignedTime();
			// compareTo ignores scale, so 5 and 5.0 count as equal, and a tie keeps the earlier
			// person. People with no recorded time hold 0 and win.
			if (tempLastAssignedTime.compareTo(lastAssignedTime) < 0 ) 
			{
				lastAssignedTime = tempLastAssignedTime;  
				assignee = tempAssignee;
			}
		}
		return assignee;
	}
}
