/*
 * Runs prepareDeployRegistryForSync_aroundBody8 of BundleDeployServiceImpl for AspectJ around
 * advice and returns that body's result.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployServiceImpl$AjcClosure9 extends AroundClosure {
    public BundleDeployServiceImpl$AjcClosure9(Object[] args) {
        super(args);
    }

    public Object run(Object[] args) {
        Object[] state = super.state;
        // The receiver comes from the array passed to run; from state, slot 2 is unboxed to
        // boolean by Conversions.booleanValue, and slots 3 and 5 are raw Lists around the String
        // in slot 4.
        return BundleDeployServiceImpl.prepareDeployRegistryForSync_aroundBody8((BundleDeployServiceImpl)args[0], (CallContext)state[1], Conversions.booleanValue(state[2]), (List)state[3], (String)state[4], (List)state[5], (JoinPoint)state[6]);
    }
}
