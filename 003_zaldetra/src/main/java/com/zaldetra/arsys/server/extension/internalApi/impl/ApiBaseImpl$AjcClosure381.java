/*
 * Lets an around advice proceed to ApiBaseImpl.getDebugFieldValues_aroundBody380 through a
 * four-slot state array.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure381 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure381(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot 2 holds a boxed int that Conversions.intValue unwraps; the body's object result is
     * returned unchanged.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getDebugFieldValues_aroundBody380((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
