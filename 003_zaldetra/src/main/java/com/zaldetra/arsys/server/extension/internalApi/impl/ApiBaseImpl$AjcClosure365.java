/*
 * Lets an around advice proceed to ApiBaseImpl.getContainersByLocators_aroundBody364, using a
 * ten-slot state array of the instance, context, seven arguments and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure365 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure365(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Unboxes slot 2 as long and slots 5 and 7 as boolean with Conversions, casts the three Lists
     * without element checks, passes the ContainerGetMultiCriteria from slot 8, and returns the
     * body's result unchanged.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getContainersByLocators_aroundBody364((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (List)state[4], Conversions.booleanValue(state[5]), (List)state[6], Conversions.booleanValue(state[7]), (ContainerGetMultiCriteria)state[8], (JoinPoint)state[9]);
    }
}
