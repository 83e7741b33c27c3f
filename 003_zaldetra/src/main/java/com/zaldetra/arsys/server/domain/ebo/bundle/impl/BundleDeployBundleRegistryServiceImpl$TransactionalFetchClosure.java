/*
 * The cache-only transaction manager runs this closure to continue the registry fetch, forwarding
 * its bound values to the step that wraps the query in a Spring transaction.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployBundleRegistryServiceImpl$TransactionalFetchClosure extends AroundClosure
{
    public BundleDeployBundleRegistryServiceImpl$TransactionalFetchClosure(Object[] bindings)
    {
        super(bindings);
    }

    public Object run(Object[] args)
    {
        Object[] closureState = state;
        // Slots follow the array built in fetchBundleRegistriesCacheOnly, and the arguments given
        // to run are not used.
        return BundleDeployBundleRegistryServiceImpl.fetchBundleRegistriesInTransaction((BundleDeployBundleRegistryServiceImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], Conversions.booleanValue(closureState[3]), (JoinPoint)closureState[4]);
    }
}
