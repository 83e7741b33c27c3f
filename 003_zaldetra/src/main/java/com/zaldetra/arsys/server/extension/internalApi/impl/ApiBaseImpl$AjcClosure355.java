/*
 * Lets an around advice proceed into ApiBaseImpl.getContainer_aroundBody354, the form that takes a
 * MetadataDefLocator instead of a String.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ContainerGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure355 extends AroundClosure
{

    public ApiBaseImpl$AjcClosure355(Object[] paramsArray)
    {
        super(paramsArray);
    }

    /**
     * Slot 2 must hold a MetadataDefLocator and slot 3 a ContainerGetCriteria; slot 4 is the join
     * point handed through to the body, whose result is returned.
     */
    public Object run(Object[] paramsArray)
    {
        Object[] state = super.state; 
        return ApiBaseImpl.getContainer_aroundBody354((ApiBaseImpl)state[0], (InternalCallContext)state[1], (MetadataDefLocator)state[2], (ContainerGetCriteria)state[3], (JoinPoint)state[4]);
    }
}
