/*
 * Lets an AspectJ around advice replay the entry query for an escalation qualification. run reads
 * eleven slots from state and returns the result of
 * getEntriesforEscalationQualification_aroundBody2.
 */
package com.zaldetra.arsys.server.domain.runtime.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.qual.Qualification;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EscalationExecutorImpl$AjcClosure3 extends AroundClosure {
	
	public EscalationExecutorImpl$AjcClosure3(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		// Slots 4 and 5 are both raw Lists and slots 6 and 7 are both boxed ints, so only their
		// positions tell them apart; swapping two of them still compiles but passes wrong values.
		// Slot 8 is a boxed boolean unboxed by Conversions.
		Object[] state = this.state;
		return EscalationExecutorImpl.getEntriesforEscalationQualification_aroundBody2((EscalationExecutorImpl) state[0],  
														 (CallContext) state[1],  
														 (String) state[2],  
														 (Qualification) state[3],  
														 (List) state[4],  
														 (List) state[5],  
														 Conversions.intValue(state[6]),  
														 Conversions.intValue(state[7]),  
														 Conversions.booleanValue(state[8]),  
														 (Value) state[9],  
														 (JoinPoint) state[10] 
														);
	}
}
