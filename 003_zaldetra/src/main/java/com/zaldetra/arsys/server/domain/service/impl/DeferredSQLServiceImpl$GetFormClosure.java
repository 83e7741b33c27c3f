/*
 * Loads a form for ARTransactionalManager's cache-only transaction. run reads the service, form
 * name and join point from state slots 0 to 2 and returns the Form. The other closures return
 * null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeferredSQLServiceImpl$GetFormClosure extends AroundClosure {

	public DeferredSQLServiceImpl$GetFormClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		return DeferredSQLServiceImpl.doGetFormfromRepository((DeferredSQLServiceImpl) state[0], (String) state[1],
				(JoinPoint) state[2]);
	}

}
