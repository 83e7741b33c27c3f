/*
 * Dispatches around advice into deleteProcessDefInTransaction_aroundBody134 from captured state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure135 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure135(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Arguments are evaluated left to right, so a bad cast on any slot throws before the body
        // runs.
        BundleDeployDefinitionHandler.deleteProcessDefInTransaction_aroundBody134((BundleDeployDefinitionHandler) state[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
