/*
 * AspectJ around closure whose run calls the loadImmutableFormInfo_aroundBody22 body. It takes the
 * service from run's argument array and the JoinPoint from state, then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure23 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure23(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.loadImmutableFormInfo_aroundBody22((SystemFormServiceImpl)args[0], (JoinPoint)state[1]);
        return null;
    }
}
