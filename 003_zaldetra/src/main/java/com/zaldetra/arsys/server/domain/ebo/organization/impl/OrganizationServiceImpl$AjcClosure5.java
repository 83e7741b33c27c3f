/*
 * AspectJ around-closure for initOrganizationCache. Its run takes the service from its call
 * arguments, unboxes the boolean flag in state[1] with Conversions.booleanValue, and calls
 * initOrganizationCache_aroundBody4 with the join point in state[2].
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OrganizationServiceImpl$AjcClosure5 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure5(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        OrganizationServiceImpl.initOrganizationCache_aroundBody4((OrganizationServiceImpl)args[0], Conversions.booleanValue(state[1]), (JoinPoint)state[2]);
        return null;
    }
}
