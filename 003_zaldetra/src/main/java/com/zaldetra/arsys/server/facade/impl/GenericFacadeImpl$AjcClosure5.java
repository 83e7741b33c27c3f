/*
 * Proceeds into executeSQL_aroundBody4 with six arguments read from the captured state: the
 * facade, a CallContext, a String, an int, a Value and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure5 extends AroundClosure{
	public GenericFacadeImpl$AjcClosure5(Object[] args){ super(args); }

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slot 3 passes through Conversions.intValue, which unboxes a Number and yields 0 when the
		// slot is null.
		return GenericFacadeImpl.executeSQL_aroundBody4((GenericFacadeImpl)state[0],(CallContext)state[1],(String)state[2],Conversions.intValue(state[3]),(Value)state[4],(JoinPoint)state[5]);
	}
}
