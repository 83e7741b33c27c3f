/*
 * Proceeds into executeSQLForActiveLink_aroundBody48 by reading the captured state in parameter
 * order. The slots hold the facade, a CallContext, a String, three ints, two LinkedHashMaps, an
 * int, a Value, a StringBuilder, a Value and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure49 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure49(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Every slot, the facade included, comes from this.state, so the array passed to run is
		// not read. A null int slot becomes 0.
		return GenericFacadeImpl.executeSQLForActiveLink_aroundBody48((GenericFacadeImpl)
				state[0], (CallContext) state[1], (String) state[2],Conversions.intValue(state[3]), Conversions.intValue(state[4]), Conversions.intValue(state[5]),
		(LinkedHashMap) state[6], (LinkedHashMap)state[7],Conversions.intValue(state[8]), (Value)state[9], (StringBuilder)state[10],
		(Value)state[11], (JoinPoint)state[12]);
	}
}
