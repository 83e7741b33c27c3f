/*
 * Packages a pending begin-client-transaction call as an AspectJ around closure, so tracing advice
 * can later run the real body.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BeginClientTransactionClosure extends AroundClosure {

	public BeginClientTransactionClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Reads the saved state, not args; slot order must match the array the facade builds.
		Object[] _state = state;
		ClientManagementTransactionFacadeImpl _self = (ClientManagementTransactionFacadeImpl) _state[0];
		CallContext context = (CallContext) _state[1];
		JoinPoint jp_ = (JoinPoint) _state[2];

		return ClientManagementTransactionFacadeImpl.beginClientTransactionBody(_self, context, jp_);
	}

}
