/*
 * Proceeds into executeSQLForActiveLink_aroundBody54, unpacking the same thirteen-slot layout as
 * the other List-argument closures: facade, CallContext, String, three ints, two Lists, an int,
 * Value, StringBuilder, Value, JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure55 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure55(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slot order must match the body's parameter order. A shifted slot fails its cast with
		// ClassCastException, or turns into a wrong int when it holds a Number.
		return GenericFacadeImpl.executeSQLForActiveLink_aroundBody54((GenericFacadeImpl)
				state[0], (CallContext) state[1], (String) state[2],Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]),
		(List) state[6], (List)state[7],Conversions.intValue(state[8]), (Value)state[9], (StringBuilder)state[10],
		(Value)state[11], (JoinPoint)state[12]);
	}
}
