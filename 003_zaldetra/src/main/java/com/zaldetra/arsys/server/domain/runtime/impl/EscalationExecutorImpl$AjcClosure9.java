/*
 * Lets an AspectJ around advice resume a form lookup. run passes the executor and String captured
 * in state to getForm_aroundBody8, ignores its args and returns the result.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationExecutorImpl$AjcClosure9 extends AroundClosure {
	
	public EscalationExecutorImpl$AjcClosure9(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return EscalationExecutorImpl.getForm_aroundBody8((EscalationExecutorImpl) state[0],  
												  (String) state[1],  
												  (JoinPoint) state[2] 
												 );
	}
}
