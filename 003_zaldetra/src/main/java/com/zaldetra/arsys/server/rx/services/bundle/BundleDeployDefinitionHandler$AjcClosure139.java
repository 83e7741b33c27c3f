/*
 * Closure for the deleteViewDefInTransaction body aroundBody138, taking every value from state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure139 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure139(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The handler at state[0] is fixed when the closure is built; the int at state[3] is
        // unboxed before the call.
        BundleDeployDefinitionHandler.deleteViewDefInTransaction_aroundBody138((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // Null, since the body is void.
        return null;
    }
}
