/*
 * Maps the stored integer codes 0, 1 and 2 to the three ways of picking an assignee, and maps each
 * way to a display label.
 */
package com.zaldetra.arsys.rx.assignment.configuration.method;

public enum AssignmentMethod {
	ROUND_ROBIN                 (0),
	LOAD_BALANCE_BY_NUMBER      (1),
	LOAD_BALANCE_BY_CAPACITY    (2);
	
	private int assignMethod;
	
	AssignmentMethod(int assignmentMethod) {
		this.assignMethod = assignmentMethod;
	}
	
	/**
	 * Searches values() in turn; a code that matches no constant returns null, so callers must
	 * check the result before using it.
	 */
	public static AssignmentMethod getAssignmentMethod(int assignmentMethod) {
		for (AssignmentMethod method : values()) {
			if (method.assignMethod == assignmentMethod) {
				return method;
			}
		}
		return null;
	};
	
	public static String getAssignmentMethodAsString(AssignmentMethod assignmentMethod) {
		
		switch (assignmentMethod) {
		case ROUND_ROBIN:
			return "Round Robin";

		case LOAD_BALANCE_BY_NUMBER:
			return "Load Balance By Number";
			
		case LOAD_BALANCE_BY_CAPACITY:
			return "Load Balance By Capacity";
		}
		
		return null;
	}
	
}
