/*
 * Last link of the favicon PUT chain. When the transaction advice proceeds, run calls
 * putLoginFaviconBody, which persists the uploaded favicon bytes, using the four values kept in
 * state.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class PutLoginFaviconBodyClosure extends AroundClosure {

	public PutLoginFaviconBodyClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.putLoginFaviconBody(
				(LoginContentResource) state[0], (UriInfo) state[1],
				(FormDataMultiPart) state[2], (JoinPoint) state[3]);
	}
}
