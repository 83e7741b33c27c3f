/*
 * Lets the transaction manager resume the bundle registry fetch as an AspectJ around-closure,
 * where run passes the values bound at construction to the cache-only fetch step.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployBundleRegistryServiceImpl$CacheOnlyFetchClosure extends AroundClosure
{
    public BundleDeployBundleRegistryServiceImpl$CacheOnlyFetchClosure(Object[] bindings)
    {
        super(bindings);
    }

    public Object run(Object[] args)
    {
        Object[] closureState = state;
        // Slots follow the array built in getBundleRegistriesForPackageGUIDInTxn, with slot 3
        // holding a boxed Boolean, and run's own arguments are ignored.
        return BundleDeployBundleRegistryServiceImpl.fetchBundleRegistriesCacheOnly((BundleDeployBundleRegistryServiceImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], Conversions.booleanValue(closureState[3]), (JoinPoint)closureState[4]);
    }
}
