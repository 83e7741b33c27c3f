/*
 * Closure for the deleteAssociationDefInTransaction body aroundBody146, fed wholly from captured
 * state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure147 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure147(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Unlike the aroundBody144 closure, the handler is state[0], so the instance captured at
        // construction is always the one called.
        BundleDeployDefinitionHandler.deleteAssociationDefInTransaction_aroundBody146((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // Void body, so the advice gets null back.
        return null;
    }
}
