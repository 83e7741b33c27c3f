/*
 * Final link of the single-user chain: when its join point proceeds, run unpacks resource,
 * UriInfo, guid and JoinPoint from the stored state and calls UserResource.getUser, ignoring args.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetUserClosure extends AroundClosure { 
  public GetUserClosure(Object[] args) { 
    super(args); 
  } 
  public Object run(Object[] args) {
    Object[] state = super.state;
    UriInfo uriInfo = (UriInfo) state[1];
    String guid = (String) state[2];

    return UserResource.getUser((UserResource) state[0], uriInfo, guid, (JoinPoint) state[3]);
  } 
}
