/*
 * Proceeds into getFormCacheInfo_aroundBody8, passing a CallContext, a String, three Dates and the
 * JoinPoint from captured state, with the facade taken from args[0].
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure9 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The three Date slots are forwarded in stored order, so the captured array must keep
		// slots 3, 4 and 5 aligned with the body's parameters.
		return GenericFacadeImpl.getFormCacheInfo_aroundBody8((GenericFacadeImpl)
				args[0],(CallContext)state[1], (String)state[2],(Date)state[3], (Date)state[4],(Date)state[5], (JoinPoint)state[6]);
	}
}
