/*
 * Wraps ApiBaseImpl.getContainerInfos_aroundBody366 so an around advice can proceed to it, with an
 * ObjectPropertyMap in slot 8 alongside a long, three Lists and two booleans.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure367 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure367(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot 2 goes through Conversions.longValue and slots 5 and 7 through Conversions.booleanValue
     * before the call; the List casts in slots 3, 4 and 6 do not check element types.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getContainerInfos_aroundBody366((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (List)state[4], Conversions.booleanValue(state[5]), (List)state[6], Conversions.booleanValue(state[7]), (ObjectPropertyMap)state[8], (JoinPoint)state[9]);
    }
}
