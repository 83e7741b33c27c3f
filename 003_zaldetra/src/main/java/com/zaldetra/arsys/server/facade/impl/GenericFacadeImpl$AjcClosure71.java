/*
 * Proceeds into getListViewFieldCandidates_aroundBody70. All five arguments, the facade included,
 * come from the captured state in parameter order.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure71 extends AroundClosure {
	public GenericFacadeImpl$AjcClosure71(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Both String slots are cast without checks, so a null passes through unchanged and a
		// non-String throws ClassCastException.
		return GenericFacadeImpl.getListViewFieldCandidates_aroundBody70((GenericFacadeImpl)
				state[0],(CallContext)state[1], (String)state[2],(String)state[3],(JoinPoint)state[4]);
	}
}
