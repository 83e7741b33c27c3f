/*
 * Final link of the user-list chain: run reads the three-entry state (resource, UriInfo,
 * JoinPoint) and calls UserResource.getUsersList, where the real work happens.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetUsersListClosure extends AroundClosure { 
  public GetUsersListClosure(Object[] args) { 
    super(args); 
  } 
  public Object run(Object[] args) {
    Object[] state = super.state;
    UriInfo uriInfo = (UriInfo) state[1];

    return UserResource.getUsersList((UserResource) state[0], uriInfo, (JoinPoint) state[2]);
  } 
}
