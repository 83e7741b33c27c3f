/*
 * Wraps the access-check step of expandMenu so that the tracing advice can proceed into it. It
 * unpacks the captured state array in the same slot order the facade fills it.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExpandMenuAccessClosure extends AroundClosure {
	public ExpandMenuAccessClosure(Object[] _state) {
		super(_state);
	}

	/**
	 * _args is not read, and the method returns null because the chain ends in a void call.
	 */
	public Object run(Object[] _args) {
		Object[] state = this.state;
		ExpandMenuFacadeImpl.expandMenuAccessChecked(
			(ExpandMenuFacadeImpl)state[ 0 ],
			(CallContext)state[ 1 ],
			(Menu)state[ 2 ],
			(JoinPoint) state[ 3 ]
		);	return null;
	}
}
