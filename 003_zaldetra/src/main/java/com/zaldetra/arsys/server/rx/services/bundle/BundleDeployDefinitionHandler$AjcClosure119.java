/*
 * Same shape as the aroundBody116 closure, but dispatches to
 * deleteConfigObjectsInTransaction_aroundBody118.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure119 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure119(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Four state slots are read in order: handler, CallContext, String, JoinPoint.
        BundleDeployDefinitionHandler.deleteConfigObjectsInTransaction_aroundBody118((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], (JoinPoint) state[3]);
        // Run always yields null here because the body is void.
        return null;
    }
}
