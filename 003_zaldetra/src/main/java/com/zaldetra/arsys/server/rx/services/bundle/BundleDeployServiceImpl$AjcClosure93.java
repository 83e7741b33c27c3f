/*
 * Runs getCurrentAndActiveBundles_aroundBody92 of BundleDeployServiceImpl for AspectJ around
 * advice and returns that body's result.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure93 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure93(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Receiver, CallContext and JoinPoint all come from state slots 0 to 2, so the array
        // passed to run is not read.
        return BundleDeployServiceImpl.getCurrentAndActiveBundles_aroundBody92((BundleDeployServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
    }
}
