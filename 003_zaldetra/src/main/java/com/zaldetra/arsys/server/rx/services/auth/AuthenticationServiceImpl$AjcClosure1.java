package com.zaldetra.arsys.server.rx.services.auth;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AuthenticationServiceImpl$AjcClosure1 extends AroundClosure {

	public AuthenticationServiceImpl$AjcClosure1(Object[] state) {
		super(state);
	}

	/**
	 * Run when the access control interceptor proceeds: makes the token. Indexes match the state
	 * from accessControlledRxServiceAuth: service, context, join point.
	 */
	public Object run(Object[] aroundClosureState) {
		Object[] state = super.state;
		return AuthenticationServiceImpl.accessControlledRxServiceAuthBody((AuthenticationServiceImpl) state[0],
				(CallContext) state[1], (JoinPoint) state[2]);
	}
}
