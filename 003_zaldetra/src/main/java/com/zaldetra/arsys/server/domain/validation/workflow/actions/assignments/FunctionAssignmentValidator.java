/*
 * Validates a function-call assignment in two steps. Each parameter is first checked by the
 * validator that the factory picks for its runtime class, and the highest code among those results
 * is kept. Then the parameter count is checked against what the function code allows. A wrong
 * count returns 233 whatever the parameters produced; otherwise the highest parameter code is
 * returned, or 0 when all passed.
 */
package com.zaldetra.arsys.server.domain.validation.workflow.actions.assignments;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.constants.FunctionCode;
import com.zaldetra.arsys.domain.context.ValidationContext;
import com.zaldetra.arsys.domain.field.Field;
import com.zaldetra.arsys.domain.workflow.FieldAssignmentPair;
import com.zaldetra.arsys.domain.workflow.FunctionResult;

import java.util.List;

public class FunctionAssignmentValidator implements AssignmentValidator {

	@Override
	public int validate(
			FieldAssignmentPair fieldAssignmment,
			Field field,
			ValidationContext validationContext,
			boolean topLevel) {

		// The cast assumes the pair holds a FunctionResult; any other assignment type throws
		// ClassCastException here.
		FunctionResult functionResult = (FunctionResult) fieldAssignmment.getAssignment();
		
		AssignmentValidatorFactory assignmentValidatorFactory;
		assignmentValidatorFactory = AssignmentValidatorFactory.getInstance();
		int errorCode = 0;
		List<Assignment> assignmentList = functionResult.getParameterList();
		for (Assignment assignment : assignmentList)
		{
			// The lookup is by the parameter's concrete class, so a parameter type with no
			// registered validator is skipped silently and adds nothing to the result.
			AssignmentValidator assignmentValidator = assignmentValidatorFactory.getAssignmentValidator(assignment.getClass());
			if (assignmentValidator != null)
			{
				// Each parameter is wrapped with the outer field id so nested validators judge it
				// against the same target field. Passing topLevel as false means nested values
				// skip the field-limit checks that ValueAssignmentValidator runs only at top
				// level.
				FieldAssignmentPair assignmentPair = new FieldAssignmentPair(fieldAssignmment.getFieldId(),assignment);
				// Keeping the maximum means that parameters returning 0, 117 and 306 leave
				// errorCode at 306.
				errorCode = Math.max(assignmentValidator.validate(assignmentPair, field, validationContext, false), errorCode); 
			}
		}
		
		
		// The count check runs after the parameters, so its failure replaces any parameter error
		// with 233.
		if(checkFunctionParameters(functionResult)==false)
			return 233;
		
		return errorCode;
	}
	
	/**
	 * Maps each function code to the parameter counts it accepts; a code with no case falls to the
	 * default and is rejected.
	 */
	private boolean checkFunctionParameters(FunctionResult functionResult)
	{
		FunctionCode functionCode = functionResult.getFunctionCode();
		// The parameter list must be non-null; it is also iterated in validate.
		int numOfParams = functionResult.getParameterList().size();
		
		// A null function code throws NullPointerException here, because switch on an enum
		// dereferences it.
		switch(functionCode)
		{
			// thie following require only 1 argument
	        case Date:
	        case Time:
	        case Month:
	        case Day:
	        case Year:
	        case Weekday:
	        case Hour:
	        case Minute:
	        case Second:
	        case Trunc:
	        case Round:
	        case Length:
	        case Upper:
	        case Lower:
	        case Ltrim:
	        case Rtrim:
	        case Colsum:
	        case Colcount:
	        case Colavg:
	        case Colmin:
	        case Colmax:
	        case Lengthc:
	        case Hover:
	        case SelectedRowCount:
	        case DroppedRowIndex:
	        case DroppedColumnIndex:
			case ListSize:
			case StripHtml:
			case VisibleRows:
			case Hashcode:
			case ElementListSize:
			case ISTABLESELECTALLCHECKED:
			case GETSURVEYSTATUS:
				if(numOfParams==1)
					return true;
				else
					return false;
	        
			// the following require either 2 or 3 arguments
	        case Convert:
	        case Substr:
	        case Substrc:
	        case Substring:
			case ReplaceAll:
				if(numOfParams==2 || numOfParams==3)
					return true;
				else
					return false;
	        	
	        // the following require only 2 arguments
	        case Left:
	        case Right:
	        case Strstr:
	        case Datename:
	        case Datenum:
	        case Leftc:
	        case Rightc:
	        case Strstrc:
			case Encrypt:
			case Decrypt:
			case ListGet:
			case MapGet:
			case Indexof:
			case Split:
			case Startswith:
			case DateTimeDiff:
			case DateParse:
			case JSONMAP:
	        	if(numOfParams==2)
	        		return true;
	        	else
	        		return false;
	        	
	        // the following require exactly 3 arguments
	        case Lpad:
	        case Rpad:
	        case Lpadc:
	        case Rpadc:
	        case Replace:
	        case Dateadd:
	        case Datediff:
			case Currconvert:
			case DateTimeAdd:
	        	if(numOfParams==3)
	        		return true;
	        	else
	        		return false;
	        	
	        	// the following need at least 2 arguments
	        case Min:
	        case Max:
			case OpenView:
	        	if(numOfParams>=2)
	        		return true;
	        	else
	        		return false;

			// Like the group above, these accept exactly two parameters.
			case Currsetdate:
			case Currsettype:
			case Currsetvalue:
				if(numOfParams==2)
					return true;
				else
					return false;

	        	// the following need at least 1 arguments
			case Template:
				if(numOfParams>=1)
					return true;
				else
					return false;

			// GenerateGuid is the only case that requires zero parameters.
			case GenerateGuid:
				if(numOfParams==0)
					return true;
				else
					return false;
	        	
			// A function code without a case here always fails, so validate returns 233 for it.
			default:
				return false;
	        	
		}
	}
	
}
