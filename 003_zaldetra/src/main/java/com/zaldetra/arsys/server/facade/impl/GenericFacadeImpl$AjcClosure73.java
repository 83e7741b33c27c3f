/*
 * Proceeds into getListViewFieldCandidates_aroundBody72 with the facade, CallContext, two Strings
 * and JoinPoint read from slots 0 to 4 of this.state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure73 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure73(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The argument array handed to run is ignored, so only the captured state decides what the
		// body receives.
		return GenericFacadeImpl.getListViewFieldCandidates_aroundBody72((GenericFacadeImpl)
				state[0],(CallContext)state[1], (String)state[2],(String)state[3],(JoinPoint)state[4]);
	}
}
