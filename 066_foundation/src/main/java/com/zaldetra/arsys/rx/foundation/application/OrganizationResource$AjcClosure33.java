/*
 * AspectJ around-closure whose run passes the captured resource, UriInfo and join point on to
 * getPersonsForOrganization_aroundBody32.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationResource$AjcClosure33 extends AroundClosure { 

public OrganizationResource$AjcClosure33(Object[] args) { super(args); } 

/**
 * Reads super.state rather than args; indexes 0 to 2 must hold resource, UriInfo and JoinPoint, or
 * the casts fail.
 */
public Object run(Object[] args) { 
Object[] state = super.state;
OrganizationResource resource = (OrganizationResource)state[0];
JoinPoint joinPoint = (JoinPoint)state[2];
return OrganizationResource.getPersonsForOrganization_aroundBody32(resource, (UriInfo)state[1], joinPoint);
}
}
