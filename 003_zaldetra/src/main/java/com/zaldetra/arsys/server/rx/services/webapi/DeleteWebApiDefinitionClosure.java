/*
 * Serves as the AspectJ around closure for deleting a web API definition: run calls
 * deleteWebApiDefinitionBody with the packed service, name and join point.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class DeleteWebApiDefinitionClosure extends AroundClosure {
	public DeleteWebApiDefinitionClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The slot order must match the state array built in deleteWebApiDefinition.
		WebApiServiceImpl.deleteWebApiDefinitionBody(
				(WebApiServiceImpl) this.state[0], (String) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
