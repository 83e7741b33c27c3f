/*
 * Serves as the AspectJ around closure for listing web API definitions: run passes the packed
 * service, query parameters and join point to getWebApiDefinitionDataPageBody and returns its
 * DataPage unchanged.
 */
package com.zaldetra.arsys.server.rx.services.webapi;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetWebApiDefinitionDataPageClosure extends AroundClosure
{
	public GetWebApiDefinitionDataPageClosure(Object[] args)
	{
		super(args);
	}

	public Object run(Object[] args)
	{
		// The slot order matches the state array built in getWebApiDefinitionDataPage, and the
		// caller casts the result back to DataPage.
		return WebApiServiceImpl.getWebApiDefinitionDataPageBody((WebApiServiceImpl)this.state[0], (DataPageQueryParameters)this.state[1], (JoinPoint)this.state[2]);
	}
}
