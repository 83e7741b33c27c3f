package com.zaldetra.arsys.server.domain.runtime;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.Escalation;

/**
 * Provide methods to run escalations manually and to poll for running status.
 */
public interface EscalationExecutor extends WorkflowExecutor<Escalation> {

	/**
	 * Execute the given escalation immediately and on demand.
	 * 
	 * @param escalation The escalation to run
	 * @param callContext The calling context
	 */
	public abstract void executeEscalationOnDemand(Escalation escalation, CallContext callContext);

	/**
	 * Sets whether this server is responsible for running escalations.
	 * 
	 * @param currentServerOwnsEscalationOps
	 */
	public abstract void setCurrentServerOwnsEscalationOps(boolean currentServerOwnsEscalationOps);
	
	/**
	 * Returns whether an escalation is running now
	 * 
	 * @return true while an escalation is running
	 */
	public abstract boolean isEscalationRunningNow();

}
