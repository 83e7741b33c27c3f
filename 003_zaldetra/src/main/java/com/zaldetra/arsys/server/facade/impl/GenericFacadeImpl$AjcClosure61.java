/*
 * Proceeds into getListViewFormCandidates_aroundBody60, reading the facade, CallContext and
 * JoinPoint from slots 0 to 2 of the captured state. The array passed to run is not read.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure61 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure61(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return GenericFacadeImpl.getListViewFormCandidates_aroundBody60((GenericFacadeImpl)
				state[0], (CallContext) state[1], (JoinPoint)state[2]);
	}
}
