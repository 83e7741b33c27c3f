/*
 * Second link of the favicon PUT chain. When the tracing advice proceeds, run calls
 * putLoginFaviconAccessControl with the resource, the UriInfo, the multipart form and the join
 * point from state.
 */
package com.zaldetra.arsys.rx.application.logincontent;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.glassfish.jersey.media.multipart.FormDataMultiPart;

public class PutLoginFaviconAccessControlClosure extends AroundClosure {

	public PutLoginFaviconAccessControlClosure(Object[] state) {
		super(state);
	}

	public Object run(Object[] args) {
		Object[] state = this.state;
		return LoginContentResource.putLoginFaviconAccessControl(
				(LoginContentResource) state[0], (UriInfo) state[1],
				(FormDataMultiPart) state[2], (JoinPoint) state[3]);
	}
}
