/*
 * Replays one captured getContainersByLocators call into static body method 56 and returns its
 * result unchanged. Every value, target included, is taken from the array given to the
 * constructor, and the proceed arguments passed to run are not read.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure57 extends AroundClosure
{
    /**
     * Slots 0 to 9 must hold, in order, the types run casts them to; a mismatch fails there with
     * ClassCastException.
     */
    public ContainerFacadeImpl$AjcClosure57(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        long number = Conversions.longValue(state[2]);
        List firstList = (List)state[3];
        List secondList = (List)state[4];
        boolean firstFlag = Conversions.booleanValue(state[5]);
        List thirdList = (List)state[6];
        boolean secondFlag = Conversions.booleanValue(state[7]);
        ContainerGetMultiCriteria criteria = (ContainerGetMultiCriteria)state[8];
        JoinPoint thisJoinPoint = (JoinPoint)state[9];
        return ContainerFacadeImpl.getContainersByLocators_aroundBody56(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, criteria, thisJoinPoint);
    }
}
