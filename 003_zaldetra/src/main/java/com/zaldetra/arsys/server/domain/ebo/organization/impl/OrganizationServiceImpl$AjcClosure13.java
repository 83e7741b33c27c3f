/*
 * AspectJ around-closure that resumes getOrganizationIdByOverlayGroupId through its body method
 * once advice proceeds, passing back the body's result.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OrganizationServiceImpl$AjcClosure13 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure13(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // state[2] holds the overlay group id boxed in the Object array, and Conversions.intValue
        // turns it back into the int the body takes.
        return OrganizationServiceImpl.getOrganizationIdByOverlayGroupId_aroundBody12((OrganizationServiceImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
