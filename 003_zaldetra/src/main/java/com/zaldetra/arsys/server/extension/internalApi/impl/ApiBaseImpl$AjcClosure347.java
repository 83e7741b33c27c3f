/*
 * Lets an around advice proceed to ApiBaseImpl.getRegisteredUsers_aroundBody346 by holding the
 * target instance, call context and join point in the inherited state array until run is called.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure347 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure347(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Returns the body's result unchanged; the state array must hold the ApiBaseImpl at slot 0,
     * the context at 1 and the JoinPoint at 2.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getRegisteredUsers_aroundBody346((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    }
}
