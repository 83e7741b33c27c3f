/*
 * Lets around advice proceed into verifyContainerExists_aroundBody100, reading the handler, a
 * String, an Integer and the JoinPoint from one captured state array.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure101 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure101(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // State[2] is cast straight to Integer here, not unboxed with Conversions.intValue as in
        // the int-taking closures; every value, including the handler in state[0], comes from
        // state, so the _args passed to run are not read.
        return Conversions.booleanObject(BundleDeployDefinitionHandler.verifyContainerExists_aroundBody100((BundleDeployDefinitionHandler) state[0], (String) state[1], (Integer) state[2], (JoinPoint) state[3]));
    }
}
