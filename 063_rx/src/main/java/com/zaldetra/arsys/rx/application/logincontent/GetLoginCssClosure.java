/*
 * Lets the tracing advice proceed into getLoginCssBody, using the resource, the headers and the
 * join point stored at state indices 0 to 2. Its own args are ignored.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.HttpHeaders;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetLoginCssClosure extends AroundClosure {

	public GetLoginCssClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.getLoginCssBody(
				(LoginContentResource) state[0], (HttpHeaders) state[1],
				(JoinPoint) state[2]);
	}
}
