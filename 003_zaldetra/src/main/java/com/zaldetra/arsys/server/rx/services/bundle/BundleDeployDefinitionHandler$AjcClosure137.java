/*
 * Lets around advice continue into deleteViewDefInTransaction_aroundBody136 with a CallContext, a
 * String, an int and the JoinPoint.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure137 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure137(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The target is _args[0]; state[0] is left unread, and state[1] to state[4] supply the
        // remaining values.
        BundleDeployDefinitionHandler.deleteViewDefInTransaction_aroundBody136((BundleDeployDefinitionHandler) _args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
