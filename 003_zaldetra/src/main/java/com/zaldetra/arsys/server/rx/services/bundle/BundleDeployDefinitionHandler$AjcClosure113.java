/*
 * Another closure for getDataPageResultsInTxn, reaching body aroundBody112 with the same state
 * layout as the aroundBody110 one.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure113 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure113(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Slots are read as state[0] handler, state[1] DataPageQueryParameters, state[2] unboxed
        // to int and state[3] JoinPoint; the body's object result goes back to the advice
        // unchanged.
        return BundleDeployDefinitionHandler.getDataPageResultsInTxn_aroundBody112((BundleDeployDefinitionHandler) state[0], (DataPageQueryParameters) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
    }
}
