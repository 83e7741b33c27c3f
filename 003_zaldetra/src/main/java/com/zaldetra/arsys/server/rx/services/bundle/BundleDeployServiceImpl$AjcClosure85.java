/*
 * Runs updatePackageRegistryEntryInTenant_aroundBody84 of BundleDeployServiceImpl when AspectJ
 * around advice proceeds, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageType;
import com.zaldetra.arsys.server.domain.ebo.bundle.BundleDeployPackageRegistry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure85 extends AroundClosure {
    /**
     * The array given to super is kept as state, so its nine slots must line up with the casts in
     * run.
     */
    public BundleDeployServiceImpl$AjcClosure85(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from the array passed to run; state slots 1 to 8 hold the registry,
        // three Strings, the DeploymentPackageType, two Strings and the JoinPoint.
        BundleDeployServiceImpl.updatePackageRegistryEntryInTenant_aroundBody84((BundleDeployServiceImpl)args[0], (BundleDeployPackageRegistry)state[1], (String)state[2], (String)state[3], (String)state[4], (DeploymentPackageType)state[5], (String)state[6], (String)state[7], (JoinPoint)state[8]);
        return null;
    }
}
