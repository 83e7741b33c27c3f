/*
 * Outermost list closure, created by getUsers for DesignCallAspect. Its run reads the three-entry
 * state and calls UserResource.getUsersWithTracing.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetUsersWithTracingClosure extends AroundClosure { 
  public GetUsersWithTracingClosure(Object[] args) { 
    super(args); 
  } 
  public Object run(Object[] args) {
    Object[] state = super.state;
    UriInfo uriInfo = (UriInfo) state[1];

    return UserResource.getUsersWithTracing((UserResource) state[0], uriInfo, (JoinPoint) state[2]);
  } 
}
