/*
 * Proceeds into getListViewFormCandidates_aroundBody62, with the facade, CallContext and JoinPoint
 * taken in that order from the state captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure63 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure63(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return GenericFacadeImpl.getListViewFormCandidates_aroundBody62((GenericFacadeImpl)
				state[0], (CallContext) state[1], (JoinPoint)state[2]);
	}
}
