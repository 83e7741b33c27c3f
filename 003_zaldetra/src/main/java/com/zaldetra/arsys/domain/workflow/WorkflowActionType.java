package com.zaldetra.arsys.domain.workflow;

/**
 * Enumeration of different kinds of workflow actions.
 *
 */
public enum WorkflowActionType {

	/**
	 * Constants carry no explicit codes, so reordering them changes each ordinal().
	 */
	CALL_GUIDE, 
	
	CHANGE_FIELD, 
	
	OPEN_WINDOW, 
	
	CLOSE_WINDOW, 
	
	COMMIT_CHANGES, 
	
	DDE, 
	
	DIRECT_SQL, 
	
	EXIT_GUIDE, 
	
	GOTO, 
	
	GOTO_GUIDE_LABEL, 
	
	LOG, 
	
	MESSAGE, 
	
	NOTIFY, 
	
	OLE, 
	
	PUSH_FIELDS, 
	
	RUN_MACRO, 
	
	RUN_PROCESS, 
	
	SERVICE, 
	
	SET_FIELDS,
	
	/** Used only by active links. */
	WAIT, 
	
	WEBHOOK 
	;

}
