/*
 * Runs the clearPakcageRegistryErrorDetails_aroundBody58 body when AspectJ around advice on
 * BundleDeployServiceImpl proceeds.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure59 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure59(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Every argument, including the receiver in slot 0, comes from the stored state, so the
        // array passed to run is not read; always returns null.
        BundleDeployServiceImpl.clearPakcageRegistryErrorDetails_aroundBody58((BundleDeployServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
