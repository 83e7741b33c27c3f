/*
 * AspectJ around-closure that resumes getOrganizationRecordInstanceIdByOverlayGroupId through its
 * body method once advice proceeds, passing back the body's result.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class OrganizationServiceImpl$AjcClosure15 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure15(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The overlay group id in state[2] is boxed, so Conversions.intValue unboxes it; the other
        // values are cast from slots 0, 1 and 3.
        return OrganizationServiceImpl.getOrganizationRecordInstanceIdByOverlayGroupId_aroundBody14((OrganizationServiceImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    }
}
