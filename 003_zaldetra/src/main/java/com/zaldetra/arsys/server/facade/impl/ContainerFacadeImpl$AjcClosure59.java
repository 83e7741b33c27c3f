/*
 * Replays one captured getContainersByLocators call into body method 58 and returns its result.
 * All ten values, including the target instance, come from the stored state array, and the proceed
 * arguments passed to run are not read.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure59 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure59(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        // The long is held boxed in the Object array, so Conversions unboxes it before the call.
        long number = Conversions.longValue(state[2]);
        List firstList = (List)state[3];
        List secondList = (List)state[4];
        boolean firstFlag = Conversions.booleanValue(state[5]);
        List thirdList = (List)state[6];
        boolean secondFlag = Conversions.booleanValue(state[7]);
        ContainerGetMultiCriteria criteria = (ContainerGetMultiCriteria)state[8];
        // The join point sits in the last slot, index 9, right after the criteria.
        JoinPoint thisJoinPoint = (JoinPoint)state[9];
        return ContainerFacadeImpl.getContainersByLocators_aroundBody58(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, criteria, thisJoinPoint);
    }
}
