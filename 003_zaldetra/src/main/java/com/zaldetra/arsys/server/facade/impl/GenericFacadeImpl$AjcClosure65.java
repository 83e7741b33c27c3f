/*
 * Proceeds into getListViewFormCandidates_aroundBody64. Its three arguments come from slots 0, 1
 * and 2 of this.state, and a wrongly typed slot throws ClassCastException.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure65 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure65(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return GenericFacadeImpl.getListViewFormCandidates_aroundBody64((GenericFacadeImpl)
				state[0], (CallContext) state[1], (JoinPoint)state[2]);
	}
}
