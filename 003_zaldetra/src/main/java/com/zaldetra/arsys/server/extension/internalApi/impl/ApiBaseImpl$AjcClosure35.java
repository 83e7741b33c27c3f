/*
 * Packages a call to ApiBaseImpl.getFormClass_aroundBody34 so an around advice can invoke it
 * through run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure35 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure35(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Reads the instance, context, String argument and join point from state slots 0 to 3 in that
     * order and returns the body's result.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getFormClass_aroundBody34((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
