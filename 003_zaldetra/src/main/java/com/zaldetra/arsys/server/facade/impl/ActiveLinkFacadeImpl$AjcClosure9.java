/*
 * Defers one call to createActiveLink_aroundBody8 for around advice, casting its arguments back
 * out of the captured state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure9 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure9(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Anything the body returns is dropped, and run returns null after the call.
		ActiveLinkFacadeImpl.createActiveLink_aroundBody8((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (ActiveLink) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
		return null;
	}

}
