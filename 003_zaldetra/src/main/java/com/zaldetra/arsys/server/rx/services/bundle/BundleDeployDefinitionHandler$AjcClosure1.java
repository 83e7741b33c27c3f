/*
 * Wraps verifyContainerExistsSilent_aroundBody0 in an AspectJ AroundClosure, so around advice on
 * the container check can continue into the method body with a captured String, an int and the
 * JoinPoint.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure1 extends AroundClosure
{
    /**
     * AroundClosure keeps closureState as state, and run reads it by fixed index, so the slot
     * order must match how the array was filled.
     */
    public BundleDeployDefinitionHandler$AjcClosure1(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The handler comes from _args[0], which the advice supplies when it proceeds, while the
        // String, the int (unboxed from state[2] by Conversions.intValue) and the JoinPoint come
        // from the captured state; the boolean result is boxed by Conversions.booleanObject
        // because run must return Object.
        return Conversions.booleanObject(BundleDeployDefinitionHandler.verifyContainerExistsSilent_aroundBody0((BundleDeployDefinitionHandler) _args[0], (String) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]));
    }
}
