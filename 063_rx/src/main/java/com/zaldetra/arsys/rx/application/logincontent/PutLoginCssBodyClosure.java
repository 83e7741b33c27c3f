/*
 * Last link of the login.css PUT chain. When the transaction advice proceeds, run calls
 * putLoginCssBody, which stores the upload, using the four values kept in state.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class PutLoginCssBodyClosure extends AroundClosure {

	public PutLoginCssBodyClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.putLoginCssBody(
				(LoginContentResource) state[0], (UriInfo) state[1],
				(FormDataMultiPart) state[2], (JoinPoint) state[3]);
	}
}
