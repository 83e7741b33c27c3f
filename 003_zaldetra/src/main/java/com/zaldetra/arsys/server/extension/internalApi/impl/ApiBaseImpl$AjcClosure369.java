/*
 * Defers ApiBaseImpl.getContainerInfosByLocators_aroundBody368 for an around advice, keeping its
 * arguments, the instance and the join point in ten state slots.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure369 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure369(Object[] paramsArray) 
    {
        super(paramsArray);
    } 

    /**
     * Unboxes the long in slot 2 and the booleans in slots 5 and 7, casts slot 8 to
     * ObjectPropertyMap, and returns the body's object result to the advice.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getContainerInfosByLocators_aroundBody368((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (List)state[4], Conversions.booleanValue(state[5]), (List)state[6], Conversions.booleanValue(state[7]), (ObjectPropertyMap)state[8], (JoinPoint)state[9]);
    }
}
