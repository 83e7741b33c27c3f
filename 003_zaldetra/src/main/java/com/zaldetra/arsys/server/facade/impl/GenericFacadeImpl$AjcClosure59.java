/*
 * Proceeds into getListViewFormCandidates_aroundBody58. The CallContext and JoinPoint come from
 * captured state, but the facade comes from args[0] of the run array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure59 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure59(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Reading args[0] means an empty array passed to run throws
		// ArrayIndexOutOfBoundsException.
		return GenericFacadeImpl.getListViewFormCandidates_aroundBody58((GenericFacadeImpl)
				args[0],(CallContext)state[1], (JoinPoint)state[2]);
	}
}
