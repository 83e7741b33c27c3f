package com.zaldetra.arsys.server.rx.assignment.helper;

/**
 * Lazily created singleton. getInstance is synchronized so concurrent first calls share one
 * instance.
 */
public class AssignmentMethodExecutorFactory {
	private static AssignmentMethodExecutorFactory assignmentMethodExecutorFactory;

	private AssignmentMethodExecutorFactory() {
		// Private CTOR
	}

	/**
	 * API to return an instance of AssignmentMethodExecutorFactory
	 *
	 * @return Instance of AssignmentMethodExecutorFactory
	 */
	public static synchronized AssignmentMethodExecutorFactory getInstance() {
		if (assignmentMethodExecutorFactory == null) {
			assignmentMethodExecutorFactory = new AssignmentMethodExecutorFactory();
		}
		return assignmentMethodExecutorFactory;
	}

	/**
	 * API to return the executor for the given assignment method, e.g. load balance by capacity / load balance by
	 * number of tickets assigned / round robin
	 *
	 * @param assignmentMethod
	 * @return AssignmentMethodExecutor
	 */
	public AssignmentMethodExecutor getAssignmentMethod(final AssignmentMethod assignmentMethod) {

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
		}
		return assignmentMethodExecutor;
	}
}
