/*
 * Proceeds into executeSQLForActiveLink_aroundBody52, the List-argument form, with all thirteen
 * arguments, the facade included, read from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure53 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure53(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The ints in slots 3, 4, 5 and 8 are unboxed by Conversions.intValue, so null gives 0.
		// The array passed to run is ignored.
		return GenericFacadeImpl.executeSQLForActiveLink_aroundBody52((GenericFacadeImpl)
				state[0], (CallContext) state[1], (String) state[2],Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]),
		(List) state[6], (List)state[7],Conversions.intValue(state[8]), (Value)state[9], (StringBuilder)state[10],
		(Value)state[11], (JoinPoint)state[12]);
	}
}
