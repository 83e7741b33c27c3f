/*
 * Defers one call to createActiveLink_aroundBody6 for around advice, rebuilding its arguments from
 * the captured state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure7 extends AroundClosure {

	public ActiveLinkFacadeImpl$AjcClosure7(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		// Anything the body returns is dropped, and run always returns null afterwards.
		ActiveLinkFacadeImpl.createActiveLink_aroundBody6((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (ActiveLink) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
		return null;
	}

}
