/*
 * AspectJ around-closure whose run passes the captured resource, UriInfo and join point on to
 * getPersonsForOrganization_aroundBody36.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationResource$AjcClosure37 extends AroundClosure { 

public OrganizationResource$AjcClosure37(Object[] args) { super(args); } 

/**
 * State must hold resource, UriInfo and JoinPoint at indexes 0 to 2; any other layout makes a cast
 * throw.
 */
public Object run(Object[] args) { 
Object[] state = super.state;
OrganizationResource resource = (OrganizationResource)state[0];
JoinPoint joinPoint = (JoinPoint)state[2];
return OrganizationResource.getPersonsForOrganization_aroundBody36(resource, (UriInfo)state[1], joinPoint);
}
}
