/*
 * Runs getBundleDescriptor_aroundBody68 of BundleDeployServiceImpl for AspectJ around advice and
 * hands its return value back as the closure's result.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployServiceImpl$AjcClosure69 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure69(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // Receiver, String and JoinPoint come from state slots 0 to 2.
        return BundleDeployServiceImpl.getBundleDescriptor_aroundBody68((BundleDeployServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
