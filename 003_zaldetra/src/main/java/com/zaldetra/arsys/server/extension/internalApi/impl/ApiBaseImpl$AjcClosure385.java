/*
 * Lets an around advice reach ApiBaseImpl.getDebugUserContext_aroundBody384, passing a single int
 * argument boxed in state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure385 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure385(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Conversions.intValue unwraps slot 2 before the call; the instance, context and join point
     * come from slots 0, 1 and 3, and the result is returned as is.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getDebugUserContext_aroundBody384((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
