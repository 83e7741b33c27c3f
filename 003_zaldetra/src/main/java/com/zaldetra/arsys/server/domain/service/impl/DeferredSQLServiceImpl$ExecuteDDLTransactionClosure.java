/*
 * Outer step of running one queued DDL statement, run by ARTransactionalManager. run reads the
 * service, SQL text and join point from state slots 0 to 2. It passes them to
 * executeOneDeferredDDLSQLInTransaction for Spring's transaction advice.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeferredSQLServiceImpl$ExecuteDDLTransactionClosure extends AroundClosure {

	public DeferredSQLServiceImpl$ExecuteDDLTransactionClosure(final Object[] state) {
		super(state);
	}

	public Object run(final Object[] args) {
		final Object[] state = this.state;
		DeferredSQLServiceImpl.executeOneDeferredDDLSQLInTransaction((DeferredSQLServiceImpl) state[0], (String) state[1],
				(JoinPoint) state[2]);
		return null;
	}

}
