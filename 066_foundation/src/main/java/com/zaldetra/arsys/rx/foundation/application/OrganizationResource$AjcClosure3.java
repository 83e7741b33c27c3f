/*
 * AspectJ around-closure whose run passes the captured resource, UriInfo and join point on to
 * getOrganizations_aroundBody2.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationResource$AjcClosure3 extends AroundClosure { 

public OrganizationResource$AjcClosure3(Object[] args) { super(args); } 

/**
 * Arguments come from super.state, which must hold resource, UriInfo and JoinPoint at indexes 0 to
 * 2, or a ClassCastException follows.
 */
public Object run(Object[] args) { 
Object[] state = super.state;
OrganizationResource resource = (OrganizationResource)state[0];
JoinPoint joinPoint = (JoinPoint)state[2];
return OrganizationResource.getOrganizations_aroundBody2(resource, (UriInfo)state[1], joinPoint);
}
}
