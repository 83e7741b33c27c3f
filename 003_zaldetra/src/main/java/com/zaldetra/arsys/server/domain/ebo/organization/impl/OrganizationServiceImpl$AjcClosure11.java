/*
 * AspectJ around-closure that resumes getOverlayGroupIdByOrganizationId through its body method
 * once advice proceeds.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationServiceImpl$AjcClosure11 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure11(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // The service, context, organization ID and join point are read from state slots 0 to 3,
        // and the body's result is passed back unchanged.
        return OrganizationServiceImpl.getOverlayGroupIdByOrganizationId_aroundBody10((OrganizationServiceImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
    }
}
