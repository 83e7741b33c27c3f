/*
 * AspectJ around closure whose run calls the initRequiredSystemForms_aroundBody4 body, passing the
 * service, the SystemFormType array and the JoinPoint from captured state, and returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure5 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure5(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.initRequiredSystemForms_aroundBody4((SystemFormServiceImpl)state[0], (SystemFormType[])state[1], (JoinPoint)state[2]);
        return null;
    }
}
