/*
 * Stores one getProcessDefinitionDataPage call's service, parameters and join point; run hands
 * them to getProcessDefinitionDataPageBody, which asks the delegate for the process definition
 * page.
 */
package com.zaldetra.arsys.rx.foundation.contentpackage;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetProcessDefinitionDataPageClosure extends AroundClosure {

	public GetProcessDefinitionDataPageClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The order must match the array built in getProcessDefinitionDataPage.
		Object[] state = super.state;
		
		FoundationBundleContentProviderServiceImpl service = (FoundationBundleContentProviderServiceImpl) state[0];
		DataPageQueryParameters dataPageQueryParameters = (DataPageQueryParameters) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		
		return FoundationBundleContentProviderServiceImpl.getProcessDefinitionDataPageBody(service, dataPageQueryParameters, thisJoinPoint);
	}
}
