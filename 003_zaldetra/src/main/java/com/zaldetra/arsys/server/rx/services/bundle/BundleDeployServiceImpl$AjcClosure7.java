/*
 * Runs syncPackages_aroundBody6 of BundleDeployServiceImpl when AspectJ around advice proceeds,
 * passing a CallContext from the closure state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure7 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure7(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Receiver, CallContext and JoinPoint come from state slots 0 to 2; the run argument array
        // is not read, and null is returned.
        BundleDeployServiceImpl.syncPackages_aroundBody6((BundleDeployServiceImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
        return null;
    }
}
