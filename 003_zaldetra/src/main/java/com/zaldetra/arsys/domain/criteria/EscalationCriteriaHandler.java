/*
 * Declares how escalation criteria are applied: a set call takes the source and new escalation and
 * returns nothing, while the get and get-multi calls return an Escalation.
 */
package com.zaldetra.arsys.domain.criteria;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.etc.ARException;
import com.zaldetra.arsys.domain.workflow.Escalation;

public interface EscalationCriteriaHandler {
	
	/**
	 * Each of the three methods declares ARException.
	 */
	public void applySetCriteria(CallContext context, Escalation sourceEscalation,  Escalation newEscalation, EscalationSetCriteria escalationSetCriteria) throws ARException;

	public Escalation applyGetCriteria(CallContext context, Escalation escalation, EscalationGetCriteria getCriteria) throws ARException;

	public Escalation applyGetMultiCriteria(CallContext context, Escalation escalation, EscalationGetMultiCriteria getMultiCriteria) throws ARException;
}
