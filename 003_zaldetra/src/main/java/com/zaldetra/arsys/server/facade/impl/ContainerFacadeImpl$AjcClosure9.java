/*
 * Carries the captured arguments of one getContainer call keyed by a MetadataDefLocator and passes
 * them to body method 8, returning its result. Its five slots hold the target, call context,
 * locator, criteria and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure9 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure9(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body; the target comes from the proceed arguments.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        // Slot 0 is not read; the first proceed argument decides which instance the body runs on.
        ContainerFacadeImpl target = (ContainerFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        MetadataDefLocator locator = (MetadataDefLocator)state[2];
        ContainerGetCriteria criteria = (ContainerGetCriteria)state[3];
        JoinPoint thisJoinPoint = (JoinPoint)state[4];
        return ContainerFacadeImpl.getContainer_aroundBody8(target, callContext, locator, criteria, thisJoinPoint);
    }
}
