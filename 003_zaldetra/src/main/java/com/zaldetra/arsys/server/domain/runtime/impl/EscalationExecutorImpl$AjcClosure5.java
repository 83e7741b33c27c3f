/*
 * Lets an AspectJ around advice resume a qualification run against a form. It passes the call
 * context, a String, the qualification, two ints, a Value, a boolean and the join point from state
 * to executeEscalationQualificationOnForm_aroundBody4.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationExecutorImpl$AjcClosure5 extends AroundClosure {
	
	public EscalationExecutorImpl$AjcClosure5(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		// The int and boolean slots hold boxed values that Conversions unboxes. The other slots
		// are cast directly, so a slot of another type throws ClassCastException.
		Object[] state = this.state;
		return EscalationExecutorImpl.executeEscalationQualificationOnForm_aroundBody4((EscalationExecutorImpl) args[0],  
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
