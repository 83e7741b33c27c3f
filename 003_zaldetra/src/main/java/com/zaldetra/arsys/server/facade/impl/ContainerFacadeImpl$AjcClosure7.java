/*
 * Replays one captured getContainer call keyed by a name string into body method 6 and returns its
 * result. The state array has five slots: target, call context, name, criteria and the join point.
 * All five are references, so no unboxing is needed.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ContainerFacadeImpl$AjcClosure7 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure7(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        String name = (String)state[2];
        ContainerGetCriteria criteria = (ContainerGetCriteria)state[3];
        JoinPoint thisJoinPoint = (JoinPoint)state[4];
        return ContainerFacadeImpl.getContainer_aroundBody6(target, callContext, name, criteria, thisJoinPoint);
    }
}
