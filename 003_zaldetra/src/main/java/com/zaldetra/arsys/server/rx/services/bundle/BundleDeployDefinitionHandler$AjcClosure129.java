/*
 * Lets around advice proceed into deleteProcessDefInTransaction_aroundBody128, forwarding a
 * CallContext, a String, an int and the JoinPoint.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure129 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure129(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The handler comes from _args[0]; state[3] is unboxed to int and state[4] is the
        // JoinPoint.
        BundleDeployDefinitionHandler.deleteProcessDefInTransaction_aroundBody128((BundleDeployDefinitionHandler) _args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
