/*
 * An around closure whose run ignores its arguments and calls getTokenTransaction with the
 * resource, token type and join point stored at construction.
 */
package com.zaldetra.arsys.rx.application.auth;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetTokenTransactionClosure extends AroundClosure{

	public GetTokenTransactionClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state =  super.state;
        return	AuthTokenResource.getTokenTransaction((AuthTokenResource)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
