/*
 * Runs the clearPakcageRegistryErrorDetails_aroundBody56 body when AspectJ around advice on
 * BundleDeployServiceImpl proceeds.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure57 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure57(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Takes the receiver from the array passed to run, but takes the String and JoinPoint from
        // state slots 1 and 2; always returns null.
        BundleDeployServiceImpl.clearPakcageRegistryErrorDetails_aroundBody56((BundleDeployServiceImpl)args[0], (String)state[1], (JoinPoint)state[2]);
        return null;
    }
}
