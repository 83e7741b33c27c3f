/*
 * Runs queueFreshDeployInNewTxn_aroundBody82 of BundleDeployServiceImpl for AspectJ around advice
 * and returns that body's result to the advice.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.rx.services.bundle.domain.DeploymentPackageDescriptor;
import com.zaldetra.arsys.server.domain.runtime.jms.DeployMessageData;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure83 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure83(Object[] args) {
        // The array given to super is kept as state, so its slot order must match the casts in
        // run.
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every value comes from state: receiver in slot 0, then CallContext,
        // DeploymentPackageDescriptor, String, DeployMessageData, String and JoinPoint in slots 1
        // to 6.
        return BundleDeployServiceImpl.queueFreshDeployInNewTxn_aroundBody82((BundleDeployServiceImpl)state[0], (CallContext)state[1], (DeploymentPackageDescriptor)state[2], (String)state[3], (DeployMessageData)state[4], (String)state[5], (JoinPoint)state[6]);
    }
}
