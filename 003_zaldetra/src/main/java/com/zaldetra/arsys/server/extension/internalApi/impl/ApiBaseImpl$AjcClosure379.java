/*
 * Closure for ApiBaseImpl.getDebugMode_aroundBody378, which takes only the context beside the
 * instance and join point and returns an int.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure379 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure379(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Boxes the primitive int result with Conversions.intObject so it fits AroundClosure's Object
     * return; the state needs only three slots.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return Conversions.intObject(ApiBaseImpl.getDebugMode_aroundBody378((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]));
    }
}
