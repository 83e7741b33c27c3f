/*
 * Replays one captured getContainerInfos call into body method 64 and returns its result. Every
 * argument, the target included, is read from the stored state, and the proceed arguments are
 * ignored.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure65 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure65(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        ContainerFacadeImpl target = (ContainerFacadeImpl)state[0];
        CallContext callContext = (CallContext)state[1];
        // The long at slot 2 is unboxed from its boxed form in the Object array.
        long number = Conversions.longValue(state[2]);
        List firstList = (List)state[3];
        List secondList = (List)state[4];
        boolean firstFlag = Conversions.booleanValue(state[5]);
        List thirdList = (List)state[6];
        boolean secondFlag = Conversions.booleanValue(state[7]);
        // Slot 8 holds the property map, cast to ObjectPropertyMap where the locator closures
        // expect criteria.
        ObjectPropertyMap propertyMap = (ObjectPropertyMap)state[8];
        JoinPoint thisJoinPoint = (JoinPoint)state[9];
        return ContainerFacadeImpl.getContainerInfos_aroundBody64(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, propertyMap, thisJoinPoint);
    }
}
