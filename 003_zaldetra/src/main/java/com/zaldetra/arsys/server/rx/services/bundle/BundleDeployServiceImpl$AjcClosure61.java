/*
 * Runs the clearPakcageRegistryErrorDetails_aroundBody60 body when AspectJ around advice on
 * BundleDeployServiceImpl proceeds.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure61 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure61(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Receiver, String and JoinPoint all come from state slots 0 to 2; the array passed to run
        // is not read, and the result is null.
        BundleDeployServiceImpl.clearPakcageRegistryErrorDetails_aroundBody60((BundleDeployServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
