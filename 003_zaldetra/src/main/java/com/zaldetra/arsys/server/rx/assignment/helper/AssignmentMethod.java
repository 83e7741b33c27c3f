/*
 * Maps the numeric assignment method codes 0, 1 and 2 to enum constants and to display labels.
 */
package com.zaldetra.arsys.server.rx.assignment.helper;

public enum AssignmentMethod {

	ROUND_ROBIN(0), LOAD_BALANCE_BY_NUMBER(1), LOAD_BALANCE_BY_CAPACITY(2);

	private int assignMethod;

	private AssignmentMethod(final int assignmentMethod) {
		this.assignMethod = assignmentMethod;
	}

	/**
	 * Scans the constants in order; any code without a match returns null, which callers must
	 * handle.
	 */
	public static AssignmentMethod getAssignmentMethod(final int assignmentMethod) {

		for (final AssignmentMethod assignMethod : AssignmentMethod.values()) {
			if (assignMethod.assignMethod == assignmentMethod) {
				return assignMethod;
			}
		}
		return null;
	}

	/**
	 * A null argument throws NullPointerException from the switch.
	 */
	public static String getAssignmentMethodAsString(final AssignmentMethod assignmentMethod) {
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
