/*
 * Lets an around advice proceed into ApiBaseImpl.getContainer_aroundBody352, the form that takes a
 * String argument and a ContainerGetCriteria.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure353 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure353(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Values come from the state captured at construction, not from the paramsArray passed here;
     * the body's result is returned as is.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state;
        return ApiBaseImpl.getContainer_aroundBody352((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (ContainerGetCriteria)state[3], (JoinPoint)state[4]);
    }
}
