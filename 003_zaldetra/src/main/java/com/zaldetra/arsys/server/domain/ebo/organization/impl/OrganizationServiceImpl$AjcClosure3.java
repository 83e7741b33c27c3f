/*
 * AspectJ around-closure for the init join point. Its run passes the service from state[0] and the
 * join point from state[1] to init_aroundBody2, then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationServiceImpl$AjcClosure3 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure3(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        OrganizationServiceImpl.init_aroundBody2((OrganizationServiceImpl)state[0], (JoinPoint)state[1]);
        return null;
    }
}
