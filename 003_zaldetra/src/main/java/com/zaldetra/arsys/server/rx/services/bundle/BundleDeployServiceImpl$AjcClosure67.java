/*
 * Runs undeployOlderPackageRegistries_aroundBody66 of BundleDeployServiceImpl when AspectJ around
 * advice proceeds.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure67 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure67(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Receiver, both Strings and the JoinPoint are read from state; slot 3 is unboxed to
        // boolean by Conversions.booleanValue, and null is returned.
        BundleDeployServiceImpl.undeployOlderPackageRegistries_aroundBody66((BundleDeployServiceImpl)state[0], (String)state[1], (String)state[2], Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
        return null;
    }
}
