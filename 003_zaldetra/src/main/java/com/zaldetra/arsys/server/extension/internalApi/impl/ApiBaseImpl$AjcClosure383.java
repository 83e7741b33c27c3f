/*
 * Defers ApiBaseImpl.getDebugFilterQualification_aroundBody382, which needs only the instance,
 * call context and join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure383 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure383(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * State must have the ApiBaseImpl at 0, the context at 1 and the JoinPoint at 2, or the casts
     * throw ClassCastException.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getDebugFilterQualification_aroundBody382((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    }
}
