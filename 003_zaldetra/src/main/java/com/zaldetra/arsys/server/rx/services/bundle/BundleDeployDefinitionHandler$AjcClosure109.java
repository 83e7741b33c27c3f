/*
 * Passes a getDataPageResultsInTxn call through the AspectJ around-advice chain, giving
 * DataPageQueryParameters and an int to aroundBody108 and returning its result unchanged.
 */
package com.zaldetra.arsys.server.rx.services.bundle;

import com.zaldetra.arsys.rx.services.common.DataPageQueryParameters;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployDefinitionHandler$AjcClosure109 extends AroundClosure
{
    public BundleDeployDefinitionHandler$AjcClosure109(Object[] closureState)
    {
        super(closureState);
    }
    // Invokes the original method body captured by the around advice.
    public Object run(Object[] _args) {
        Object[] state = super.state;
        // The result is returned without boxing because the body already yields an object; the int
        // comes from state[2] through Conversions.intValue and the handler from _args[0].
        return BundleDeployDefinitionHandler.getDataPageResultsInTxn_aroundBody108((BundleDeployDefinitionHandler) _args[0], (DataPageQueryParameters) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
    }
}
