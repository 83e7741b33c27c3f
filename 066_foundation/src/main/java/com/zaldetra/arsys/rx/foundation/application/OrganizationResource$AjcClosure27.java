/*
 * AspectJ around-closure whose run passes the captured resource, UriInfo, two Strings and join
 * point on to getOrganization_aroundBody26.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationResource$AjcClosure27 extends AroundClosure { 

public OrganizationResource$AjcClosure27(Object[] args) { super(args); } 

/**
 * Reads super.state, which must hold resource, UriInfo, String, String and JoinPoint at indexes 0
 * to 4; swapping the Strings goes unnoticed by the casts.
 */
public Object run(Object[] args) { 
Object[] state = super.state;
OrganizationResource resource = (OrganizationResource)state[0];
JoinPoint joinPoint = (JoinPoint)state[4];
return OrganizationResource.getOrganization_aroundBody26(resource, (UriInfo)state[1], (String)state[2], (String)state[3], joinPoint);
}
}
