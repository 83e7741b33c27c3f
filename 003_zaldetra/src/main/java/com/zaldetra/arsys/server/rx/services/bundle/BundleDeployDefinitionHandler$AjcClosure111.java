/*
 * Closure for the aroundBody110 variant of getDataPageResultsInTxn, fed entirely from captured
 * state.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure111 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure111(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // Unlike the aroundBody108 closure, the handler comes from state[0], so a different target
        // placed in the proceed arguments has no effect here; the query parameters and the unboxed
        // int follow at indices 1 and 2.
        return BundleDeployDefinitionHandler.getDataPageResultsInTxn_aroundBody110((BundleDeployDefinitionHandler) state[0], (DataPageQueryParameters) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
    }
}
