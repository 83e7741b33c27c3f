/*
 * AspectJ around-closure whose run passes the captured resource, UriInfo, two Strings and join
 * point on to getOrganization_aroundBody24.
 */
package com.zaldetra.arsys.rx.foundation.application;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrganizationResource$AjcClosure25 extends AroundClosure { 

public OrganizationResource$AjcClosure25(Object[] args) { super(args); } 

/**
 * Arguments come from super.state, laid out as resource, UriInfo, String, String and JoinPoint at
 * indexes 0 to 4; the two Strings keep their order.
 */
public Object run(Object[] args) { 
Object[] state = super.state;
OrganizationResource resource = (OrganizationResource)state[0];
JoinPoint joinPoint = (JoinPoint)state[4];
return OrganizationResource.getOrganization_aroundBody24(resource, (UriInfo)state[1], (String)state[2], (String)state[3], joinPoint);
}
}
