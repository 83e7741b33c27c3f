/*
 * AspectJ around-closure whose run passes the captured resource, UriInfo, String and join point on
 * to getOrganizationsTree_aroundBody20.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationResource$AjcClosure21 extends AroundClosure { 

public OrganizationResource$AjcClosure21(Object[] args) { super(args); } 

/**
 * Arguments come from the state array given at construction: resource, UriInfo, String and
 * JoinPoint at indexes 0 to 3, or the casts fail.
 */
public Object run(Object[] args) { 
Object[] state = super.state;
OrganizationResource resource = (OrganizationResource)state[0];
JoinPoint joinPoint = (JoinPoint)state[3];
return OrganizationResource.getOrganizationsTree_aroundBody20(resource, (UriInfo)state[1], (String)state[2], joinPoint);
}
}
