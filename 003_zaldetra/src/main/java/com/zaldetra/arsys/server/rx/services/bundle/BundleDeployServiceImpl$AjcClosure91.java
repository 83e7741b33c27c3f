/*
 * Runs getCurrentAndActiveBundles_aroundBody90 of BundleDeployServiceImpl for AspectJ around
 * advice and returns that body's result.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure91 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure91(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver is taken from the array passed to run, while the CallContext and JoinPoint
        // come from state slots 1 and 2.
        return BundleDeployServiceImpl.getCurrentAndActiveBundles_aroundBody90((BundleDeployServiceImpl)args[0], (CallContext)state[1], (JoinPoint)state[2]);
    }
}
