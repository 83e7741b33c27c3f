/*
 * Closure reaching deleteProcessDefInTransaction_aroundBody132, laid out like the aroundBody130
 * one.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure133 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure133(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // _args is not consulted, so the advice cannot swap the handler through the proceed
        // arguments here.
        BundleDeployDefinitionHandler.deleteProcessDefInTransaction_aroundBody132((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
