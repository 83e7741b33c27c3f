/*
 * Proceeds into executeSQL_aroundBody6, unpacking the facade, a CallContext, a String, an int, a
 * Value and the JoinPoint from the captured state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure7 extends AroundClosure{
	public GenericFacadeImpl$AjcClosure7(Object[] args){ super(args); }

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The int in slot 3 is unboxed through Conversions.intValue, giving 0 for null. The array
		// passed to run is never consulted.
		return GenericFacadeImpl.executeSQL_aroundBody6((GenericFacadeImpl)state[0],(CallContext)state[1],(String)state[2],Conversions.intValue(state[3]),(Value)state[4],(JoinPoint)state[5]);
	}
}
