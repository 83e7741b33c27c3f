/*
 * Defers ApiBaseImpl.getContainers_aroundBody362 for an around advice; the call uses a ten-slot
 * state array mixing object arguments with boxed primitives.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure363 extends AroundClosure 
{
	public ApiBaseImpl$AjcClosure363(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot 2 is unboxed to long and slots 5 and 7 to boolean, all through Conversions; slots 3, 4
     * and 6 are cast to raw List, so element types are not checked here.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getContainers_aroundBody362((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (List)state[4], Conversions.booleanValue(state[5]), (List)state[6], Conversions.booleanValue(state[7]), (ContainerGetMultiCriteria)state[8], (JoinPoint)state[9]);
    }
}
