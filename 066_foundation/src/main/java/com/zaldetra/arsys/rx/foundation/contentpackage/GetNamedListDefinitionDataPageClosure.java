/*
 * Packages one getNamedListDefinitionDataPage call for ServiceTracerAspect.monitor; run unpacks
 * the three stored values and returns the named list page from getNamedListDefinitionDataPageBody.
 */
package com.zaldetra.arsys.rx.foundation.contentpackage;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetNamedListDefinitionDataPageClosure extends AroundClosure {

	public GetNamedListDefinitionDataPageClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// Index 0 is the service, 1 the query parameters, and 2 the join point.
		Object[] state = super.state;
		
		FoundationBundleContentProviderServiceImpl service = (FoundationBundleContentProviderServiceImpl) state[0];
		DataPageQueryParameters dataPageQueryParameters = (DataPageQueryParameters) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		
		return FoundationBundleContentProviderServiceImpl.getNamedListDefinitionDataPageBody(service, dataPageQueryParameters, thisJoinPoint);
	}
}
