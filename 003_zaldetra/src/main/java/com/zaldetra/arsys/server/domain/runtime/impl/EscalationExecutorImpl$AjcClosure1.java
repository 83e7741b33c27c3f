/*
 * Lets an AspectJ around advice resume the escalation field lookup. run reads the executor, a
 * String, the escalation and the join point from state in that order and returns what
 * getEscalationFields_aroundBody0 returns.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.workflow.Escalation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationExecutorImpl$AjcClosure1 extends AroundClosure {
	
	public EscalationExecutorImpl$AjcClosure1(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return EscalationExecutorImpl.getEscalationFields_aroundBody0((EscalationExecutorImpl) state[0],  
															  (String) state[1],  
															  (Escalation) state[2],  
															  (JoinPoint) state[3] 
															 );
	}
}
