/*
 * Runs updatePackageRegistryEntryForCreate_aroundBody72 of BundleDeployServiceImpl when AspectJ
 * around advice proceeds, returning null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure73 extends AroundClosure {
    /**
     * The array given to super is kept as state, so its slot order must match the casts in run.
     */
    public BundleDeployServiceImpl$AjcClosure73(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every value is read from state: receiver in slot 0, then CallContext,
        // DeploymentPackageDescriptor, String, BundleDescriptor, String and JoinPoint in slots 1
        // to 6.
        BundleDeployServiceImpl.updatePackageRegistryEntryForCreate_aroundBody72((BundleDeployServiceImpl)state[0], (CallContext)state[1], (DeploymentPackageDescriptor)state[2], (String)state[3], (BundleDescriptor)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
