/*
 * getUserWithTracing creates this closure. Its run reads resource, UriInfo, guid and JoinPoint
 * from indexes 0 to 3 of the stored state and continues into
 * UserResource.getUserWithAccessControl.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetUserWithAccessControlClosure extends AroundClosure { 
  public GetUserWithAccessControlClosure(Object[] args) { 
    super(args); 
  } 
  public Object run(Object[] args) {
    Object[] state = super.state;
    UriInfo uriInfo = (UriInfo) state[1];
    String guid = (String) state[2];

    return UserResource.getUserWithAccessControl((UserResource) state[0], uriInfo, guid, (JoinPoint) state[3]);
  } 
}
