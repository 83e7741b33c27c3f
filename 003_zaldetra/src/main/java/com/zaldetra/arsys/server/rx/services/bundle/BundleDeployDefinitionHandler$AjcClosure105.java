/*
 * Lets around advice resume deleteFunctionalRoles_aroundBody104 with one String argument and the
 * JoinPoint.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BundleDeployDefinitionHandler$AjcClosure105 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure105(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The target is taken from _args[0], so state[0] is left unread; state[1] holds the String
        // and state[2] the JoinPoint.
        BundleDeployDefinitionHandler.deleteFunctionalRoles_aroundBody104((BundleDeployDefinitionHandler) _args[0], (String) state[1], (JoinPoint) state[2]);
        // The body returns nothing, so null goes back to the advice as the result of proceeding.
        return null;
    }
}
