/*
 * Hands out the executor that matches an AssignmentMethod, through one lazily created shared
 * factory.
 */
package com.zaldetra.arsys.rx.assignment.configuration.method;

public class AssignmentMethodExecutorFactory {
	private static AssignmentMethodExecutorFactory assignmentMethodExecutorFactory;
	
	private AssignmentMethodExecutorFactory() {
	};
	
	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static AssignmentMethodExecutorFactory getInstance() {
		if(null == assignmentMethodExecutorFactory) {
			assignmentMethodExecutorFactory = new AssignmentMethodExecutorFactory();
		}
		return assignmentMethodExecutorFactory;
	}
	
	/**
	 * Builds a new executor on every call, so no state carries over between selections. The
	 * default branch leaves null, though every current constant has its own case.
	 */
	public AssignmentMethodExecutor getAssignmentMethod(AssignmentMethod assignmentMethod) {
		AssignmentMethodExecutor assignmentMethodExecutor = null;
		switch (assignmentMethod) {
		case ROUND_ROBIN:
			assignmentMethodExecutor = new RoundRobinExecutor();
			break;
		
		case LOAD_BALANCE_BY_NUMBER:
			assignmentMethodExecutor = new NumberAssignedExecutor();
			break;

		case LOAD_BALANCE_BY_CAPACITY:
			assignmentMethodExecutor = new CapacityRatingExecutor();
			break;

		default:
			break;
		}
		return assignmentMethodExecutor;
	}
}
