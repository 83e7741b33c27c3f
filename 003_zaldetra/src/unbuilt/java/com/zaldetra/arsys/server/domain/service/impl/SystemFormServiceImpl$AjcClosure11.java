/*
 * AspectJ around closure whose run calls the init_aroundBody10 body, passing the service and
 * JoinPoint taken from captured state, and returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure11 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure11(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.init_aroundBody10((SystemFormServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
