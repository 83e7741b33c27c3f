/*
 * Lets an AspectJ around advice resume the second advised qualification run on a form. It reads
 * the executor and eight further values from state and returns the result of
 * executeEscalationQualificationOnForm_aroundBody6.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationExecutorImpl$AjcClosure7 extends AroundClosure {
	
	public EscalationExecutorImpl$AjcClosure7(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		// Slots 4 and 5 are boxed ints and slot 7 is a boxed boolean, all unboxed with
		// Conversions. The Value in slot 6 sits between them, so the order must match how state
		// was filled.
		Object[] state = this.state;
		return EscalationExecutorImpl.executeEscalationQualificationOnForm_aroundBody6((EscalationExecutorImpl) state[0],  
																 (CallContext) state[1],  
																 (String) state[2],  
																 (Qualification) state[3],  
																 Conversions.intValue(state[4]),  
																 Conversions.intValue(state[5]),  
																 (Value) state[6],  
																 Conversions.booleanValue(state[7]),  
																 (JoinPoint) state[8] 
																);
	}
}
