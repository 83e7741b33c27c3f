/*
 * Wraps the innermost step of expandMenu and is handed to the Spring transaction advice. Its run
 * calls expandMenuCore, which reaches the service.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ExpandMenuCoreClosure extends AroundClosure {
	public ExpandMenuCoreClosure(Object[] _state) {
		super(_state);
	}

	/**
	 * The facade comes from _args[0], not state[0]. The context, menu and join point still come
	 * from the captured state.
	 */
	public Object run(Object[] _args) {
		Object[] state = this.state;
		ExpandMenuFacadeImpl.expandMenuCore(
			(ExpandMenuFacadeImpl)_args[ 0 ],
			(CallContext)state[ 1 ],
			(Menu)state[ 2 ],
			(JoinPoint) state[ 3 ]
		);	return null;
	}
}
