/*
 * Carries the captured arguments of one getContainerInfos call and, when run, passes them to
 * static body method 62 and returns its result. The layout matches the getContainersByLocators
 * closures except slot 8, which holds an ObjectPropertyMap instead of criteria.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ContainerFacadeImpl$AjcClosure63 extends AroundClosure
{
    public ContainerFacadeImpl$AjcClosure63(Object[] args)
    {
        super(args);
    }

    // Unpacks the captured state and invokes the woven method body; the target comes from the proceed arguments.
    public Object run(Object args[])
    {
        Object state[] = this.state;
        // Slot 0 is skipped; the first proceed argument supplies the target, so a different
        // instance passed there is the one used.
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
        return ContainerFacadeImpl.getContainerInfos_aroundBody62(target, callContext, number, firstList, secondList, firstFlag, thirdList, secondFlag, propertyMap, thisJoinPoint);
    }
}
