/*
 * Final step of running one queued DDL statement. run calls doExecuteOneDeferredDDLSQL with the
 * service from args[0], the SQL text from state slot 1 and the join point from slot 2, and returns
 * null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeferredSQLServiceImpl$ExecuteDDLClosure extends AroundClosure {

	public DeferredSQLServiceImpl$ExecuteDDLClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		DeferredSQLServiceImpl.doExecuteOneDeferredDDLSQL((DeferredSQLServiceImpl) args[0], (String) state[1],
				(JoinPoint) state[2]);
		return null;
	}

}
