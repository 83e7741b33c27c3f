/*
 * Defers ApiBaseImpl.setContainer_aroundBody358 behind an AroundClosure; its state array has nine
 * slots, from the ApiBaseImpl instance at 0 to the join point at 8.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.container.Container;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerSetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure359 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure359(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot order is instance, context, String, Container, ContainerSetCriteria, a boxed boolean
     * unwrapped by Conversions.booleanValue, two Strings, then the join point. Returns null
     * because the body returns nothing.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        ApiBaseImpl.setContainer_aroundBody358((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (Container)state[3], (ContainerSetCriteria)state[4], Conversions.booleanValue(state[5]), (String)state[6], (String)state[7], (JoinPoint)state[8]);
        return null;
    }
}
