/*
 * Wraps the AR-managed step of expandMenu for the access-control interceptor. Its run unpacks the
 * facade, context, menu and join point from the four state slots.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExpandMenuManagedClosure extends AroundClosure {
	public ExpandMenuManagedClosure(Object[] _state) {
		super(_state);
	}

	/**
	 * Returns null because the wrapped step is void, and _args is not read.
	 */
	public Object run(Object[] _args) {
		Object[] state = this.state;
		ExpandMenuFacadeImpl.expandMenuManaged(
			(ExpandMenuFacadeImpl)state[ 0 ],
			(CallContext)state[ 1 ],
			(Menu)state[ 2 ],
			(JoinPoint) state[ 3 ]
		);	return null;
	}
}
