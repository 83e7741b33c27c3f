package com.zaldetra.arsys.server.extension.impl;

import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.server.domain.runtime.context.WorkflowExecutorContext;

public class ValidateWorkflowCall {

	/**
	 * This method checks for certain conditions when making a workflow API call.
	 * 
	 * @param context the WorkflowExecutorContext
	 * @param methodType the enum corresponding to the API method to be checked
	 * @throws ARException if validation of the API call fails
	 */
	public void validate(WorkflowExecutorContext context, WorkflowMethods methodType) throws ARException {
		// The checks run in order: a null context fails with 9759, then a filter extension call
		// depth below 1 fails with 9758, then the per-method rules apply.
		if (context == null)
			throw new ARException(2, 9759);
		// the call must come from within a filter extension call
		if (context.getFilterExtensionCallDepth() < 1)
			throw new ARException(2, 9758);
		switch (methodType) {
		case ARIWF_SETCURRENT_ENTRY:
		case ARIWF_SET_ENTRY:
		case ARIWF_CREATE_ENTRY:
		case ARIWF_GET_ENTRY:
		case ARIWF_DELETE_ENTRY:
		case ARIWF_SET_FILTER_PHASING:
		case ARIWF_GET_ATTACHMENT:
			// Entry and attachment calls are refused with 9760 only when the workflow API is
			// blocked and the current item is the bottom workflow context item.
			if (context.isWorkflowApiBlocked() && context.getCurrentWorkflowContextItem() != null
					&& context.isBottomWorkflowContextItem(context.getCurrentWorkflowContextItem())) {
				throw new ARException(2, 9760);
			}
			break;
		// These methods need only the depth check.
		case ARIWF_GLEWF:
		case ARIWF_FILTER_API:
		case ARIWF_GET_SCHEMA:
		case ARIWF_GET_FIELD:
		case ARIWF_GET_LIST_SCHEMA:
		case ARIWF_GET_LIST_FIELD:
		case ARIWF_CONVERT_KEYWORD_TO_VALUE:
		case ARIWF_ENCODE_QUAL:
		case ARIWF_DECODE_QUAL:
			break;
		// Any method not listed is rejected with 9761, so a new WorkflowMethods value must be
		// added to a case above. A null methodType makes the switch throw NullPointerException.
		default:
			throw new ARException(2, 9761);
		}
	}
}
