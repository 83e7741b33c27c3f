/*
 * Checks that a direct SQL assignment is present and carries a non-blank command.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.DirectSqlResult;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;

public class DirectSQLAssignmentValidator implements AssignmentValidator {

	@Override
	public int validate(FieldAssignmentPair fieldAssignmment,
			Field field, ValidationContext validationContext, boolean topLevel) {
		Assignment directSQLAssignmentAction = fieldAssignmment.getAssignment();
		//mandatory
		if(directSQLAssignmentAction == null){
			return 195;
		}
		DirectSqlResult directSqlAssignment = (DirectSqlResult)directSQLAssignmentAction;
		String command = directSqlAssignment.getCommand();
		//command mandatory field
		if ((command == null) || (command.trim().length() == 0)) {
			// The command is trimmed first, so one holding only spaces, such as "   ", fails with
			// 261 just like a null or empty command.
			return 261;
		}
		// 0 means both checks passed.
		return 0;
	}

}
