/*
 * Runs queueFreshDeployInNewTxn_aroundBody80 of BundleDeployServiceImpl for AspectJ around advice
 * and returns that body's result to the advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure81 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure81(Object[] args) {
        // The array given to super is kept as state, so its slot order must match the casts in
        // run.
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from the array passed to run; state slots 1 to 6 supply the
        // CallContext, DeploymentPackageDescriptor, String, DeployMessageData, String and
        // JoinPoint.
        return BundleDeployServiceImpl.queueFreshDeployInNewTxn_aroundBody80((BundleDeployServiceImpl)args[0], (CallContext)state[1], (DeploymentPackageDescriptor)state[2], (String)state[3], (DeployMessageData)state[4], (String)state[5], (JoinPoint)state[6]);
    }
}
