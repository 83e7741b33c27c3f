/*
 * Holds a call to ApiBaseImpl.setDebugMode_aroundBody372 with one int argument until an around
 * advice proceeds.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure373 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure373(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Conversions.intValue turns the boxed slot 2 into the int parameter; null is returned because
     * the body is void.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.setDebugMode_aroundBody372((ApiBaseImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
