/*
 * Wraps the Spring transaction step of expandMenu so that ARTransactionalManager can proceed into
 * it, unpacking the four captured state slots.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExpandMenuTransactionClosure extends AroundClosure {
	public ExpandMenuTransactionClosure(Object[] _state) {
		super(_state);
	}

	/**
	 * Returns null because the wrapped step is void, and _args is not read.
	 */
	public Object run(Object[] _args) {
		Object[] state = this.state;
		ExpandMenuFacadeImpl.expandMenuTransactional(
			(ExpandMenuFacadeImpl)state[ 0 ],
			(CallContext)state[ 1 ],
			(Menu)state[ 2 ],
			(JoinPoint) state[ 3 ]
		);	return null;
	}
}
