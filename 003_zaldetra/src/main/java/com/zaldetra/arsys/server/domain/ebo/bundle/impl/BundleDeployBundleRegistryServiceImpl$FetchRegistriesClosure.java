/*
 * The innermost closure of the registry fetch chain is run by the Spring transaction aspect, so
 * that fetchBundleRegistries executes inside the transaction it opens.
 */
package com.zaldetra.arsys.server.domain.ebo.bundle.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class BundleDeployBundleRegistryServiceImpl$FetchRegistriesClosure extends AroundClosure
{
    public BundleDeployBundleRegistryServiceImpl$FetchRegistriesClosure(Object[] bindings)
    {
        super(bindings);
    }

    public Object run(Object[] args)
    {
        Object[] closureState = state;
        // The service comes from the arguments passed to run, while the context, package GUID,
        // attachment flag and join point come from the bound state.
        return BundleDeployBundleRegistryServiceImpl.fetchBundleRegistries((BundleDeployBundleRegistryServiceImpl)args[0], (CallContext)closureState[1], (String)closureState[2], Conversions.booleanValue(closureState[3]), (JoinPoint)closureState[4]);
    }
}
