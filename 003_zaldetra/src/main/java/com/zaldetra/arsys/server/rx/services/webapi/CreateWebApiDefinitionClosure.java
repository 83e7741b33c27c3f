/*
 * Serves as the AspectJ around closure for creating a web API definition: run unpacks the service,
 * definition and join point from its state and calls createWebApiDefinitionBody.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CreateWebApiDefinitionClosure extends AroundClosure {
	public CreateWebApiDefinitionClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The casts follow the state order from createWebApiDefinition (service, definition, join
		// point), and run returns null because creation has no result.
		WebApiServiceImpl.createWebApiDefinitionBody(
				(WebApiServiceImpl) this.state[0],
				(WebApiDefinition) this.state[1],
				(JoinPoint) this.state[2]);
		return null;
	}
}
