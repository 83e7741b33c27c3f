/*
 * Defers ApiBaseImpl.executeDebug_aroundBody376, which takes and returns an int, for an around
 * advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure377 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure377(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * The int result is boxed with Conversions.intObject because run must return an Object; slot 2
     * is unboxed the other way before the call.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return Conversions.intObject(ApiBaseImpl.executeDebug_aroundBody376((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]));
    }
}
