/*
 * Lets around advice proceed into the body of executeSQLForActiveLink by unpacking thirteen
 * arguments from the Object array captured when the closure is built. The facade comes first and
 * the JoinPoint last, and slots 6 and 7 are LinkedHashMaps.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure47 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure47(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Conversions.intValue unboxes slots 3, 4, 5 and 8 and gives 0 for null. Any other slot
		// holding the wrong type throws ClassCastException at its cast.
		return GenericFacadeImpl.executeSQLForActiveLink_aroundBody46((GenericFacadeImpl)
				state[0], (CallContext) state[1],(String) state[2], Conversions.intValue(state[3]),Conversions.intValue(state[4]), Conversions.intValue(state[5]),
		(LinkedHashMap)state[6], (LinkedHashMap)state[7],Conversions.intValue(state[8]), (Value)state[9], (StringBuilder)state[10],
		(Value)state[11],(JoinPoint) state[12]);
	}
}
