/*
 * AspectJ around-closure for initOrganizationCache. Its run reads the service from state[0],
 * unboxes the boolean flag in state[1], and calls initOrganizationCache_aroundBody6 with the join
 * point in state[2].
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OrganizationServiceImpl$AjcClosure7 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure7(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        OrganizationServiceImpl.initOrganizationCache_aroundBody6((OrganizationServiceImpl)state[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
