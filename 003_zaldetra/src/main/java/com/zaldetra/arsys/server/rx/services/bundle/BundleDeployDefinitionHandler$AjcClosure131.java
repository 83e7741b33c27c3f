/*
 * Resumes deleteProcessDefInTransaction_aroundBody130 using only captured state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure131 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure131(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Five slots are read: handler, CallContext, String, an int unboxed via
        // Conversions.intValue, and JoinPoint.
        BundleDeployDefinitionHandler.deleteProcessDefInTransaction_aroundBody130((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
