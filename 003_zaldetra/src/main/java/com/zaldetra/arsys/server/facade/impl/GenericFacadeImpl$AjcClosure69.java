/*
 * Proceeds into getListViewFieldCandidates_aroundBody68 by reading five slots of the captured
 * state: the facade, a CallContext, two Strings and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure69 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure69(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Slots 2 and 3 are passed in stored order, so swapping them in the captured array swaps
		// the two String parameters without any error.
		return GenericFacadeImpl.getListViewFieldCandidates_aroundBody68((GenericFacadeImpl)
				state[0],(CallContext)state[1], (String)state[2],(String)state[3],(JoinPoint)state[4]);
	}
}
