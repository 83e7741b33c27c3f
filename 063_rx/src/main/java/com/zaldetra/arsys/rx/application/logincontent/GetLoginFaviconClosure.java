/*
 * Lets the tracing advice proceed into getLoginFaviconBody. The state array holds the resource,
 * the headers, the JAX-RS Request and the join point in that order, so the join point is at index
 * 3 here.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.HttpHeaders;
import javax.ws.rs.core.Request;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetLoginFaviconClosure extends AroundClosure {

	public GetLoginFaviconClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.getLoginFaviconBody(
				(LoginContentResource) state[0], (HttpHeaders) state[1],
				(Request) state[2], (JoinPoint) state[3]);
	}
}
