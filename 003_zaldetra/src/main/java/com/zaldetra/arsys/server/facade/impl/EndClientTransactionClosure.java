/*
 * Packages a pending end-client-transaction call as an AspectJ around closure, letting tracing
 * advice later run the real body with the saved operation.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EndClientTransactionClosure extends AroundClosure {

	public EndClientTransactionClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Reads saved state, ignoring args; slots must match the facade's four-element array.
		Object[] _state = state;
		ClientManagementTransactionFacadeImpl _self = (ClientManagementTransactionFacadeImpl) _state[0];
		CallContext context = (CallContext) _state[1];
		ClientTransactionOperation operation = (ClientTransactionOperation) _state[2];
		JoinPoint jp_ = (JoinPoint) _state[3];

		ClientManagementTransactionFacadeImpl.endClientTransactionBody(_self, context, operation, jp_);
		// The body is void, so the advice gets null.
		return null;
	}

}
