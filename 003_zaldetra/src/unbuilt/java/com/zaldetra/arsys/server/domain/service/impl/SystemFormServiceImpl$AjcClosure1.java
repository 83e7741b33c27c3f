/*
 * AspectJ around closure whose run calls the registerFormListener body, passing the service and
 * JoinPoint from its captured state, and returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure1 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.registerFormListener_aroundBody0((SystemFormServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
