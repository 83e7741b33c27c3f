/*
 * Carries one updatePackageContent call: run restores the service, deployment descriptor and join
 * point from state and calls updatePackageContentBody, which forwards the descriptor to the
 * delegate.
 */
package com.zaldetra.arsys.rx.foundation.contentpackage;

import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UpdatePackageContentClosure extends AroundClosure {

	public UpdatePackageContentClosure(Object[] args) {
		super(args);
	}

	public Object run(Object[] args) {
		Object[] state = super.state;
		
		FoundationBundleContentProviderServiceImpl service = (FoundationBundleContentProviderServiceImpl) state[0];
		// Slot 1 holds the descriptor here, in place of query parameters.
		DeploymentPackageDescriptor packageDescriptor = (DeploymentPackageDescriptor) state[1];
		JoinPoint thisJoinPoint = (JoinPoint) state[2];
		
		FoundationBundleContentProviderServiceImpl.updatePackageContentBody(service, packageDescriptor, thisJoinPoint);
		
		// The body is void, but run must return an Object, so null is the closure's result.
		return null;
	}
}
