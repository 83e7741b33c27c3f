/*
 * Runs updatePackageRegistryEntryForCreate_aroundBody70 of BundleDeployServiceImpl when AspectJ
 * around advice proceeds, returning null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.BundleDescriptor;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure71 extends AroundClosure {
    /**
     * The array given to super is kept as state, so its slot order must match the casts in run.
     */
    public BundleDeployServiceImpl$AjcClosure71(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from the array passed to run; slots 1 to 6 of state supply the
        // CallContext, DeploymentPackageDescriptor, String, BundleDescriptor, String and
        // JoinPoint, in that order.
        BundleDeployServiceImpl.updatePackageRegistryEntryForCreate_aroundBody70((BundleDeployServiceImpl)args[0], (CallContext)state[1], (DeploymentPackageDescriptor)state[2], (String)state[3], (BundleDescriptor)state[4], (String)state[5], (JoinPoint)state[6]);
        return null;
    }
}
