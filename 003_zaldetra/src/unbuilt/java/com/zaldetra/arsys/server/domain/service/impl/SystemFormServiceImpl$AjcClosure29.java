/*
 * AspectJ around closure whose run passes the service, a SystemFormType and the JoinPoint from
 * captured state to the getFormNames body, and returns whatever that body returns.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure29 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure29(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return SystemFormServiceImpl.getFormNames_aroundBody28((SystemFormServiceImpl)state[0], (SystemFormType)state[1], (JoinPoint)state[2]);
    }
}
