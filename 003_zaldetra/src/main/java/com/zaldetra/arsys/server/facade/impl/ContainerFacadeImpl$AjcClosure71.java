/*
 * Carries the captured arguments of one getContainerInfosByLocators call and passes them to body
 * method 70, returning its result. Its ten-slot layout is the one the getContainerInfos closures
 * use: target, context, a long, lists and flags, a property map, then the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure71 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure71(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body; the target comes from the proceed arguments.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        // State slot 0 is not read; the first proceed argument supplies the instance the body runs
        // on.
        ContainerFacadeImpl target = (ContainerFacadeImpl)args[0];
        CallContext callContext = (CallContext)state[1];
        long number = Conversions.longValue(state[2]);
        List firstList = (List)state[3];
        List secondList = (List)state[4];
        boolean firstFlag = Conversions.booleanValue(state[5]);
        List thirdList = (List)state[6];
        boolean secondFlag = Conversions.booleanValue(state[7]);
        ObjectPropertyMap propertyMap = (ObjectPropertyMap)state[8];
        JoinPoint thisJoinPoint = (JoinPoint)state[9];
        return ContainerFacadeImpl.getContainerInfosByLocators_aroundBody70(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, propertyMap, thisJoinPoint);
    }
}
