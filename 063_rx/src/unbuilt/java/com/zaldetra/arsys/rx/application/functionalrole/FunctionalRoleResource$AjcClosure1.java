/*
 * Wraps the create call as an AspectJ AroundClosure whose state array holds the resource, the
 * UriInfo, the FunctionalRole and the JoinPoint, in that order.
 */
package com.zaldetra.arsys.rx.application.functionalrole;

import com.zaldetra.arsys.rx.services.functionalrole.domain.FunctionalRole;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class FunctionalRoleResource$AjcClosure1 extends AroundClosure {
	public FunctionalRoleResource$AjcClosure1(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		// The slots are cast in the order of post_aroundBody0's parameters, so the state array
		// must be built in exactly that order.
		return FunctionalRoleResource.post_aroundBody0(
				(FunctionalRoleResource) state[0], (UriInfo) state[1],
				(FunctionalRole) state[2], (JoinPoint) state[3]);
	}
}
