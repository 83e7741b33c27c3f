/*
 * Lets around advice proceed into deleteAssociationDefInTransaction_aroundBody144 with a
 * CallContext, a String, an int and the JoinPoint.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure145 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure145(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The handler comes from _args[0] and the rest from state[1] to state[4], with the int
        // unboxed by Conversions.intValue.
        BundleDeployDefinitionHandler.deleteAssociationDefInTransaction_aroundBody144((BundleDeployDefinitionHandler) _args[0], (CallContext) state[1], (String) state[2], Conversions.intValue(state[3]), (JoinPoint) state[4]);
        return null;
    }
}
