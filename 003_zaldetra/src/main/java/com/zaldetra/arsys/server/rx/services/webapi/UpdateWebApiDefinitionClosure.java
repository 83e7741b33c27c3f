/*
 * Serves as the AspectJ around closure for updating a web API definition: run unpacks the service,
 * the definition, the boxed optimistic-lock flag and the join point, then calls
 * updateWebApiDefinitionBody.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.rx.services.webapi.domain.WebApiDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class UpdateWebApiDefinitionClosure extends AroundClosure
{
	public UpdateWebApiDefinitionClosure(Object[] args)
	{
		super(args);
	}

	public Object run(Object[] args)
	{
		// Slot 2 holds a Boolean boxed by Conversions.booleanObject, so it is unboxed here before
		// the primitive boolean parameter receives it.
		WebApiServiceImpl.updateWebApiDefinitionBody((WebApiServiceImpl)this.state[0], (WebApiDefinition)this.state[1], Conversions.booleanValue(this.state[2]), (JoinPoint)this.state[3]);
		return null;
	}
}
