/*
 * Defers ApiBaseImpl.setFieldValues_aroundBody388, which takes two LinkedHashMaps, until an around
 * advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure389 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure389(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slots 2 and 3 are cast to raw LinkedHashMap, so key and value types are not checked here;
     * the void body makes run return null.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.setFieldValues_aroundBody388((ApiBaseImpl)state[0], (InternalCallContext)state[1], (LinkedHashMap)state[2], (LinkedHashMap)state[3], (JoinPoint)state[4]);
        return null;
    }
}
