package com.zaldetra.arsys.api;

/**
 * When an escalation runs: either at an interval ({@link EscalationInterval}) or at given
 * times ({@link EscalationTime}).
 */
public interface EscalationTimeCriteria {

	/**
	 * A copy of this escalation time.
	 */
	Object clone() throws CloneNotSupportedException;
}
