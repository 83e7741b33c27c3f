/*
 * AspectJ around-closure for the service's init join point. Its run takes the service from its
 * call arguments, passes it with the join point in state[1] to init_aroundBody0, and returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationServiceImpl$AjcClosure1 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure1(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        OrganizationServiceImpl.init_aroundBody0((OrganizationServiceImpl)args[0], (JoinPoint)state[1]);
        return null;
    }
}
