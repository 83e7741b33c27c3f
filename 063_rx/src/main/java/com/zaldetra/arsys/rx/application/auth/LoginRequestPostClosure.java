/*
 * An around closure for the login POST. run ignores its arguments and calls postBody with the
 * resource, headers, login request and join point taken from construction state, so the array
 * order must match these casts.
 */
package com.zaldetra.arsys.rx.application.auth;

import com.zaldetra.arsys.rx.services.auth.domain.LoginRequest;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LoginRequestPostClosure extends AroundClosure{

	public LoginRequestPostClosure(Object[] args) {
		super(args);
	}

	@Override
	public Object run(Object[] args) {
		Object[] state =  super.state;
        return	LoginRequestResource.postBody((LoginRequestResource)state[0], (HttpHeaders)state[1], (LoginRequest)state[2], (JoinPoint)state[3]);
	}
}
