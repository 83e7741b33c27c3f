package com.zaldetra.arsys.domain.workflow;

/**
 * An interface for ARSystem filter actions.
 */
public interface FilterAction extends Action{
	/**
	 * Gets the phase in which this action executes.
	 * @return the action phase.
	 */
	public ActionPhase getActionPhase();

	/**
	 * This enum provides the action phase when the action determines
	 * the start of when the filter starts executing .
	 */
	public static enum ActionPhase {
		/** The default phase is 1. */
		FIRST_PHASE,
		/** SECOND_PHASE is the execution of the filter. */
		SECOND_PHASE,
		/**
		 * THIRD_PHASE is execution of filter after the request is sent to database
		 */
		THIRD_PHASE
	};
}
