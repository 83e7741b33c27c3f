/*
 * Replays one captured getContainerInfos call into body method 66 and returns its result, taking
 * the target and the other nine values from the stored state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure67 extends AroundClosure
{
    /**
     * Run casts slots 0 to 9 in a fixed order, so the array must be built to that layout.
     */
    public ContainerFacadeImpl$AjcClosure67(Object[] args)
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
        ObjectPropertyMap propertyMap = (ObjectPropertyMap)state[8];
        // The join point in the last slot is forwarded as the body method's final argument.
        JoinPoint thisJoinPoint = (JoinPoint)state[9];
        return ContainerFacadeImpl.getContainerInfos_aroundBody66(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, propertyMap, thisJoinPoint);
    }
}
