/*
 * Carries the resource, the headers and the join point from getJsonResponse. When the tracing
 * advice proceeds, run calls getJsonResponseBody with them and ignores its own args.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetJsonResponseClosure extends AroundClosure {
	
	public GetJsonResponseClosure(Object[] state) {
		super(state);
	}
	
	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.getJsonResponseBody(
				(LoginContentResource) state[0], (HttpHeaders) state[1],
				(JoinPoint) state[2]);
	}
}
