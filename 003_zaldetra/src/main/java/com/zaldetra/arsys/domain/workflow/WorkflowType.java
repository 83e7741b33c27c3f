package com.zaldetra.arsys.domain.workflow;

/**
 * Enumeration of different types of workflows.
 *
 */
public enum WorkflowType {

	/**
	 * No explicit codes; reordering constants changes their ordinal() values.
	 */
	FILTER,
	
	ESCALATION,
	
	ACTIVE_LINK,
	
	FILTER_GUIDE,
	
	ACTIVE_LINK_GUIDE,
	
	WEB_SERVICE
	;

}
