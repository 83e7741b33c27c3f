/*
 * Runs undeployOlderPackageRegistries_aroundBody64 of BundleDeployServiceImpl when AspectJ around
 * advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure65 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure65(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // All five values come from state, receiver included; slot 3 holds the boxed flag and is
        // unboxed with Conversions.booleanValue, and the closure returns null.
        BundleDeployServiceImpl.undeployOlderPackageRegistries_aroundBody64((BundleDeployServiceImpl)state[0], (String)state[1], (String)state[2], Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
