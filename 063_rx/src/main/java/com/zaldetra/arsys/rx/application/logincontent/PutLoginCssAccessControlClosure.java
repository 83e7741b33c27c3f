/*
 * Second link of the login.css PUT chain. When the tracing advice proceeds, run calls
 * putLoginCssAccessControl with the resource, the UriInfo, the multipart form and the join point
 * held in state.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class PutLoginCssAccessControlClosure extends AroundClosure {

	public PutLoginCssAccessControlClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.putLoginCssAccessControl(
				(LoginContentResource) state[0], (UriInfo) state[1],
				(FormDataMultiPart) state[2], (JoinPoint) state[3]);
	}
}
