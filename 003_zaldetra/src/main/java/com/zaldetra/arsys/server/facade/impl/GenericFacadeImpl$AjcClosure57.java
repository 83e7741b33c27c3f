/*
 * Proceeds into executeSQLForActiveLink_aroundBody56 with every argument, the facade included,
 * taken from the captured state. The run argument array plays no part.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure57 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure57(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Conversions.intValue converts the boxed values in slots 3, 4, 5 and 8, returning 0 for
		// null and throwing ClassCastException for a non-Number.
		return GenericFacadeImpl.executeSQLForActiveLink_aroundBody56((GenericFacadeImpl)
				state[0], (CallContext) state[1], (String) state[2],Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]),
		(List) state[6], (List)state[7],Conversions.intValue(state[8]), (Value)state[9], (StringBuilder)state[10],
		(Value)state[11], (JoinPoint)state[12]);
	}
}
