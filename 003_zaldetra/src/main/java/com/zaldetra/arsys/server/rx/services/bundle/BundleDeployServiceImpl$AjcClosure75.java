/*
 * Runs createPackageInNewTransaction_aroundBody74 of BundleDeployServiceImpl for AspectJ around
 * advice and returns that body's result.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure75 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure75(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is taken from the array passed to run, while the CallContext,
        // DeploymentPackageDescriptor and JoinPoint come from state slots 1 to 3.
        return BundleDeployServiceImpl.createPackageInNewTransaction_aroundBody74((BundleDeployServiceImpl)args[0], (CallContext)state[1], (DeploymentPackageDescriptor)state[2], (JoinPoint)state[3]);
    }
}
