/*
 * Closure reaching deleteViewDefInTransaction_aroundBody142 with the handler and arguments held in
 * state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure143 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure143(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Any exception from the body passes out of run to the advice that called proceed, since
        // nothing here catches it.
        BundleDeployDefinitionHandler.deleteViewDefInTransaction_aroundBody142((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        // Null because the body is void.
        return null;
    }
}
