/*
 * Lets an AspectJ around advice resume the per-entry escalation step using the captured state
 * array, whose slots hold the executor, call context, entry, escalation, two flags and the join
 * point.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;
import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationExecutorImpl$AjcClosure13 extends AroundClosure {
	
	public EscalationExecutorImpl$AjcClosure13(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		EscalationExecutorImpl.executeEscalationPerEntry_aroundBody12((EscalationExecutorImpl) state[0],  
																   (CallContext) state[1],  
																   (Entry) state[2],  
																   (Escalation) state[3],  
																   Conversions.booleanValue(state[4]),  
																   Conversions.booleanValue(state[5]),  
																   (JoinPoint) state[6] 
																  );
		// The per-entry body returns nothing, so run yields null. The two flags are held boxed and
		// are unboxed with Conversions.booleanValue before the call.
		return null;
	}
}
