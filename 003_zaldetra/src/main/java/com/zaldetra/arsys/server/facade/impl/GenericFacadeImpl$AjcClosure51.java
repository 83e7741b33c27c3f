/*
 * Proceeds into the executeSQLForActiveLink body that takes List arguments in slots 6 and 7,
 * rather than the LinkedHashMap form the closures for aroundBody46 and aroundBody48 unpack.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure51 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure51(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The facade is taken from args[0] of the array handed to run, while slots 1 to 12 come
		// from the captured state. An empty args array therefore throws
		// ArrayIndexOutOfBoundsException.
		return GenericFacadeImpl.executeSQLForActiveLink_aroundBody50((GenericFacadeImpl)
				args[0],(CallContext)state[1],(String)state[2], Conversions.intValue(state[3]),Conversions.intValue(state[4]),
				Conversions.intValue(state[5]), (List)state[6],(List) state[7],Conversions.intValue(state[8]), (Value)state[9],
				(StringBuilder) state[10], (Value)state[11], (JoinPoint)state[12]);
	}
}
