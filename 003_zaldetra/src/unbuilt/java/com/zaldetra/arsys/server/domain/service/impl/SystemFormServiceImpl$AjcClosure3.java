/*
 * AspectJ around closure whose run calls the initRequiredSystemForms_aroundBody2 body. It takes
 * the service from run's argument array and the SystemFormType array and JoinPoint from state,
 * then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure3 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure3(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.initRequiredSystemForms_aroundBody2((SystemFormServiceImpl)args[0], (SystemFormType[])state[1], (JoinPoint)state[2]);
        return null;
    }
}
