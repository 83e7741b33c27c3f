/*
 * Lets an AspectJ around advice resume the full-entry fetch. run reads the executor, call context,
 * String, List, Value and join point from state in that order. It ignores its args and returns
 * whatever getFullEntry_aroundBody10 returns.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EscalationExecutorImpl$AjcClosure11 extends AroundClosure {
	
	public EscalationExecutorImpl$AjcClosure11(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return EscalationExecutorImpl.getFullEntry_aroundBody10((EscalationExecutorImpl) state[0],  
																	 (CallContext) state[1],  
																	 (String) state[2],  
																	 (List) state[3],  
																	 (Value) state[4],  
																	 (JoinPoint) state[5] 
																	);
	}
}
