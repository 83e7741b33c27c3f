/*
 * Carries the captured arguments of one getContainersByLocators call and, when run, passes them to
 * static body method 54 and returns its result. The constructor stores an array whose fixed slot
 * order run reads back: target, call context, a long, lists and flags, criteria, then the join
 * point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure55 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure55(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body; the target comes from the proceed arguments.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        // Slot 0 of the state is not read, so the instance passed as the first proceed argument is
        // the one the body runs on.
        ContainerFacadeImpl target = (ContainerFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        long number = Conversions.longValue(state[2]);
        List firstList = (List)state[3];
        List secondList = (List)state[4];
        boolean firstFlag = Conversions.booleanValue(state[5]);
        List thirdList = (List)state[6];
        boolean secondFlag = Conversions.booleanValue(state[7]);
        ContainerGetMultiCriteria criteria = (ContainerGetMultiCriteria)state[8];
        JoinPoint thisJoinPoint = (JoinPoint)state[9];
        return ContainerFacadeImpl.getContainersByLocators_aroundBody54(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, criteria, thisJoinPoint);
    }
}
