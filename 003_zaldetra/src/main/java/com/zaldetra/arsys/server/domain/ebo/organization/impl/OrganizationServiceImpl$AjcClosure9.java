/*
 * AspectJ around-closure for getTenantDomainByOrganizationDomain. Its run passes the service, the
 * organization domain and the join point from state slots 0 to 2 to the body and returns its
 * String.
 */
package com.zaldetra.arsys.server.domain.ebo.organization.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationServiceImpl$AjcClosure9 extends AroundClosure
{

    public OrganizationServiceImpl$AjcClosure9(Object state[])
    {
        super(state);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        return OrganizationServiceImpl.getTenantDomainByOrganizationDomain_aroundBody8((OrganizationServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    }
}
