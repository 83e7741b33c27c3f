/*
 * An around closure whose run ignores its arguments and calls getTokenAccessControl with the
 * resource, token type and join point stored at construction.
 */
package com.zaldetra.arsys.rx.application.auth;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetTokenAccessControlClosure extends AroundClosure{

	public GetTokenAccessControlClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state =  super.state;
        return	AuthTokenResource.getTokenAccessControl((AuthTokenResource)state[0], (String)state[1], (JoinPoint)state[2]);
	}
}
