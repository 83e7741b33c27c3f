package com.zaldetra.arsys.domain.workflow;

import com.zaldetra.arsys.domain.assignment.Assignment;
import com.zaldetra.arsys.domain.process.WorkflowVariableAssignmentPair;

import java.util.List;

/**
 * Action interface for signalling a process
 * 
 * @see ProcessServiceAction
 * @see EscalationAction
 */
public interface SignalProcessServiceAction extends ProcessServiceAction {
	/**
	 * Codes are 1 and 2; there is no lookup from int back to a constant, so callers must scan
	 * values().
	 */
	public enum CorrelationType {
		/** Automatic. */
		AUTOMATIC( 1 ),
		/** Custom. */
		CUSTOM( 2 );

		/**
		 * Final, so a constant's code never changes after construction.
		 */
		private final int value;

		CorrelationType( int value ) {
			this.value = value;
		}

		/**
		 * Returns the fixed code, not ordinal(); AUTOMATIC gives 1 although its ordinal is 0.
		 */
		public int getValue() {
			return this.value;
		}
	}

	/** get the receive task id */
	public String getReceiveTaskId();

	/** set the receive task id */
	public void setReceiveTaskId( String receiveTaskId );

	/** get the correlation type */
	public CorrelationType getCorrelationType();

	/** set the correlation type */
	public void setCorrelationType( CorrelationType correlationType );

	/** get the correlation id */
	public Assignment getCorrelationId();

	/** set the correlation id */
	public void setCorrelationId( Assignment correlationId );

	/** get the callbackKey/value pairs */
	public List<WorkflowVariableAssignmentPair> getCallbackKeyValues();

	/** set the callbackKey/value pairs */
	public void setCallbackKeyValues( List<WorkflowVariableAssignmentPair> callbackKeyValues );

	/** get the signalParameterMapping / value pairs */
	public List<FieldAssignmentPair> getSignalParameterMapping();

	/** set the signalParameterMapping / value pairs */
	public void setSignalParameterMapping( List<FieldAssignmentPair> signalParameterMapping );
}
