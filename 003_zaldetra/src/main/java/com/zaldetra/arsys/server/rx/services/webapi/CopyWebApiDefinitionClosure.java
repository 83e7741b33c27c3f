/*
 * Serves as the AspectJ around closure for copying a web API definition: run hands the packed
 * service, source name, destination name and join point to copyWebApiDefinitionBody.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CopyWebApiDefinitionClosure extends AroundClosure
{
	public CopyWebApiDefinitionClosure(Object[] args)
	{
		super(args);
	}

	public Object run(Object[] args)
	{
		// Each state slot is cast by position, so this order must match the array that
		// copyWebApiDefinition builds.
		WebApiServiceImpl.copyWebApiDefinitionBody((WebApiServiceImpl)this.state[0], (String)this.state[1], (String)this.state[2], (JoinPoint)this.state[3]);
		return null;
	}
}
