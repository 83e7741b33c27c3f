/*
 * Runs undeployOlderPackageRegistries_aroundBody62 of BundleDeployServiceImpl when AspectJ around
 * advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure63 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure63(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from the array passed to run; the two Strings and the JoinPoint come
        // from state, and slot 3 is unboxed to a boolean through Conversions.booleanValue.
        BundleDeployServiceImpl.undeployOlderPackageRegistries_aroundBody62((BundleDeployServiceImpl)args[0], (String)state[1], (String)state[2], Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
