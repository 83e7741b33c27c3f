/*
 * Closure for getRecordInstanceProviderDataPage; run reads the stored values and calls a body that
 * builds the fixed foundation record page instead of calling the delegate.
 */
package com.zaldetra.arsys.rx.foundation.contentpackage;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetRecordInstanceProviderDataPageClosure extends AroundClosure {

	public GetRecordInstanceProviderDataPageClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		// The state follows the same three-slot layout as the other closures, although this body
		// returns a page built locally.
		Object[] state = super.state;
		
		FoundationBundleContentProviderServiceImpl service = (FoundationBundleContentProviderServiceImpl) state[0];
		DataPageQueryParameters dataPageQueryParameters = (DataPageQueryParameters) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		
		return FoundationBundleContentProviderServiceImpl.getRecordInstanceProviderDataPageBody(service, dataPageQueryParameters, thisJoinPoint);
	}
}
