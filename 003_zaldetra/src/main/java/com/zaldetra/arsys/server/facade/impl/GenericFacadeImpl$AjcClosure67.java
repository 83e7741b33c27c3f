/*
 * Proceeds into getListViewFieldCandidates_aroundBody66, passing two Strings along with the
 * context and JoinPoint from captured state. Only the facade comes from the run array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure67 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure67(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// The facade is read from args[0], not state[0], so run needs an array with at least one
		// element.
		return GenericFacadeImpl.getListViewFieldCandidates_aroundBody66((GenericFacadeImpl)
				args[0],(CallContext)state[1], (String)state[2],(String)state[3],(JoinPoint)state[4]);
	}
}
