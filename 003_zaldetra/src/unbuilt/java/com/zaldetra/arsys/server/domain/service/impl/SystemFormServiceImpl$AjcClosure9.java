/*
 * AspectJ around closure whose run calls the init_aroundBody8 body. It takes the service from
 * run's argument array and the JoinPoint from state, then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure9 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure9(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.init_aroundBody8((SystemFormServiceImpl)args[0], (JoinPoint)state[1]);
        return null;
    }
}
