/*
 * Checks a run-process assignment: it returns 117 when the assignment is missing or its command
 * line is blank, and 0 otherwise.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.RunProcessResult;

public class ProcessAssignmentValidator implements AssignmentValidator {

	@Override
	public int validate(
			FieldAssignmentPair fieldAssignmment,
			Field field,
			ValidationContext validationContext,
			boolean topLevel) {
		Assignment assignment =  fieldAssignmment.getAssignment();
		
		if(assignment==null)
			return 117;
		
		// The cast assumes the non-null assignment is a RunProcessResult.
		RunProcessResult runProcessResult = (RunProcessResult) assignment;
		String commandLine = runProcessResult.getCommandLine();
		
		// Trimming makes a whitespace-only command count as empty; a null command line would throw
		// NullPointerException here.
		if(commandLine.trim().length() == 0)
			return 117;
		
		return 0;
		
	}

}
