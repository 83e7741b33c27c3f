/*
 * Replays one captured getContainerInfosByLocators call into body method 76 and returns its
 * result. The target, context, long, three lists, two flags, property map and join point all come
 * from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure77 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure77(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        // The captured target is used, and the proceed arguments passed to run are not read.
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        long number = Conversions.longValue(state[2]);
        List firstList = (List)state[3];
        List secondList = (List)state[4];
        boolean firstFlag = Conversions.booleanValue(state[5]);
        List thirdList = (List)state[6];
        boolean secondFlag = Conversions.booleanValue(state[7]);
        ObjectPropertyMap propertyMap = (ObjectPropertyMap)state[8];
        // The join point is passed last, matching the body method's final parameter.
        JoinPoint thisJoinPoint = (JoinPoint)state[9];
        return ContainerFacadeImpl.getContainerInfosByLocators_aroundBody76(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, propertyMap, thisJoinPoint);
    }
}
