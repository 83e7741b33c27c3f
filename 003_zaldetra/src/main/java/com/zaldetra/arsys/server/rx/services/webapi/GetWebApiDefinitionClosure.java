/*
 * Serves as the AspectJ around closure for reading one web API definition: run returns whatever
 * getWebApiDefinitionBody returns for the packed service, name and join point.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetWebApiDefinitionClosure extends AroundClosure {
	public GetWebApiDefinitionClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		return WebApiServiceImpl.getWebApiDefinitionBody(
				(WebApiServiceImpl) this.state[0], (String) this.state[1],
				(JoinPoint) this.state[2]);
	}
}
