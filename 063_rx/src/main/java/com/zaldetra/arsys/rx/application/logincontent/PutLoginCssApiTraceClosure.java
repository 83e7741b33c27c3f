/*
 * Outermost link of the login.css PUT chain. The design-call advice proceeds through it into
 * putLoginCssApiTrace, passing the resource, the UriInfo, the form and the join point stored in
 * state.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class PutLoginCssApiTraceClosure extends AroundClosure {

	public PutLoginCssApiTraceClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.putLoginCssApiTrace(
				(LoginContentResource) state[0], (UriInfo) state[1],
				(FormDataMultiPart) state[2], (JoinPoint) state[3]);
	}
}
