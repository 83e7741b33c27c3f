/*
 * AspectJ around closure whose run passes the service, a SystemFormType, a boolean and the
 * JoinPoint from state to the getFormName body, and returns its result. The boolean is unboxed
 * through Conversions.booleanValue.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SystemFormServiceImpl$AjcClosure31 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure31(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return SystemFormServiceImpl.getFormName_aroundBody30((SystemFormServiceImpl)state[0], (SystemFormType)state[1], Conversions.booleanValue(state[2]), (JoinPoint)state[3]);
    }
}
