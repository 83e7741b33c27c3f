/*
 * Runs getCurrentPackageRegistryInNewCacheTxn_aroundBody78 of BundleDeployServiceImpl for AspectJ
 * around advice and returns that body's result.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure79 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure79(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Receiver, CallContext, DeploymentPackageDescriptor and JoinPoint all come from state
        // slots 0 to 3; the array passed to run is not read.
        return BundleDeployServiceImpl.getCurrentPackageRegistryInNewCacheTxn_aroundBody78((BundleDeployServiceImpl)state[0], (CallContext)state[1], (DeploymentPackageDescriptor)state[2], (JoinPoint)state[3]);
    }
}
