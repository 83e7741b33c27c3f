/*
 * Second closure for deleteFunctionalRoles, binding the body variant aroundBody106 to a handler, a
 * String and a JoinPoint held in state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure107 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure107(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // All three values, the handler included, are read from state, which must hold them at
        // indices 0 to 2 in this order.
        BundleDeployDefinitionHandler.deleteFunctionalRoles_aroundBody106((BundleDeployDefinitionHandler) state[0], (String) state[1], (JoinPoint) state[2]);
        // Void body, so run reports null.
        return null;
    }
}
