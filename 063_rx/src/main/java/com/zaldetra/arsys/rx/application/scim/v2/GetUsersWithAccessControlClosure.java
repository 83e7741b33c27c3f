/*
 * getUsersWithTracing creates this closure. When proceeded, run reads resource, UriInfo and
 * JoinPoint from indexes 0 to 2 and calls UserResource.getUsersWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetUsersWithAccessControlClosure extends AroundClosure { 
  public GetUsersWithAccessControlClosure(Object[] args) { 
    super(args); 
  } 
  public Object run(Object[] args) {
    Object[] state = super.state;
    UriInfo uriInfo = (UriInfo) state[1];

    return UserResource.getUsersWithAccessControl((UserResource) state[0], uriInfo, (JoinPoint) state[2]);
  } 
}
