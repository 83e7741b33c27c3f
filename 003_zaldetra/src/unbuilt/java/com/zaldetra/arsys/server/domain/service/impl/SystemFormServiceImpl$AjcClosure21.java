/*
 * AspectJ around closure whose run calls the loadSystemFormName_aroundBody20 body. It takes the
 * service, SystemFormType, Set and JoinPoint from state slots zero to three, then returns null.
 */
package com.zaldetra.arsys.server.domain.service.impl;

import com.zaldetra.arsys.server.domain.form.systemform.SystemFormType;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class SystemFormServiceImpl$AjcClosure21 extends AroundClosure
{

    public SystemFormServiceImpl$AjcClosure21(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        SystemFormServiceImpl.loadSystemFormName_aroundBody20((SystemFormServiceImpl)state[0], (SystemFormType)state[1], (Set)state[2], (JoinPoint)state[3]);
        return null;
    }
}
