/*
 * Defers ApiBaseImpl.getDebugKeywordValue_aroundBody386 for an around advice, storing one boxed
 * int argument among four state slots.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure387 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure387(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Unboxes slot 2 with Conversions.intValue, passes the join point from slot 3, and hands the
     * body's object result back unchanged.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getDebugKeywordValue_aroundBody386((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
