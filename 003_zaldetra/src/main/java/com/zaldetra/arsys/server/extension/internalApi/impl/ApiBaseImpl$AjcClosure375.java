/*
 * Lets an around advice proceed to ApiBaseImpl.getDebugCurrentlLocation_aroundBody374, with the
 * instance, context, a boxed int and the join point in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure375 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure375(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Unboxes slot 2 to int with Conversions.intValue and returns whatever object the body gives
     * back.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getDebugCurrentlLocation_aroundBody374((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
