/*
 * AspectJ AroundClosure for one call to updatePackageContent on the content provider service, with
 * the target and arguments held in the state array given to the constructor.
 */
package com.zaldetra.arsys.rx.assignment.business.impl;

import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AssignmentBundleContentProviderServiceImpl$AjcClosure1 extends AroundClosure {
    public AssignmentBundleContentProviderServiceImpl$AjcClosure1(Object[] args) {
        super(args);
    }

    /**
     * State slots are service, descriptor, join point, in that order; run returns null.
     */
    public Object run(Object[] args) {
        Object[] state = super.state;
        AssignmentBundleContentProviderServiceImpl.updatePackageContent_aroundBody0((AssignmentBundleContentProviderServiceImpl) state[0], (DeploymentPackageDescriptor) state[1], (JoinPoint) state[2]);
        return null;
    }
}
