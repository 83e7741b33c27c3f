/*
 * Lets around advice proceed into verifyContainerExists_aroundBody102, with the same state layout
 * as the aroundBody100 closure.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure103 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure103(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The target is read from state[0] rather than from _args, so the handler fixed when the
        // closure was built is the one called; the boxed boolean is what the advice gets back from
        // proceeding.
        return Conversions.booleanObject(BundleDeployDefinitionHandler.verifyContainerExists_aroundBody102((BundleDeployDefinitionHandler) state[0], (String) state[1], (Integer) state[2], (JoinPoint) state[3]));
    }
}
