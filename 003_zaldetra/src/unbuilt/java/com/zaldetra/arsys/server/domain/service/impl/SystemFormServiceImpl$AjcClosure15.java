/*
 * AspectJ around closure whose run calls the invalidateCache body, passing the service and
 * JoinPoint from captured state, and returns null afterward.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure15 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure15(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.invalidateCache_aroundBody14((SystemFormServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
