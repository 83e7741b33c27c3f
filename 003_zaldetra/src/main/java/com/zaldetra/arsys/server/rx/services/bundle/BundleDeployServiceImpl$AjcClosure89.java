/*
 * Runs updatePackageRegistryEntryInTenant_aroundBody88 of BundleDeployServiceImpl when AspectJ
 * around advice proceeds, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure89 extends AroundClosure {
    /**
     * The array given to super is kept as state, so its nine slots must line up with the casts in
     * run.
     */
    public BundleDeployServiceImpl$AjcClosure89(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // All nine values come from state with the receiver in slot 0; the array passed to run is
        // not read.
        BundleDeployServiceImpl.updatePackageRegistryEntryInTenant_aroundBody88((BundleDeployServiceImpl)state[0], (BundleDeployPackageRegistry)state[1], (String)state[2], (String)state[3], (String)state[4], (DeploymentPackageType)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
        return null;
    }
}
