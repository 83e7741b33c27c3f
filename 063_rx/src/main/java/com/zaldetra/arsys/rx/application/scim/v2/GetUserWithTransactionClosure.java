/*
 * getUserWithAccessControl creates this closure. When its join point proceeds, run reads resource,
 * UriInfo, guid and JoinPoint from the stored state and calls UserResource.getUserWithTransaction.
 */
package com.zaldetra.arsys.rx.application.scim.v2;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GetUserWithTransactionClosure extends AroundClosure { 
  public GetUserWithTransactionClosure(Object[] args) { 
    super(args); 
  } 
  public Object run(Object[] args) {
    Object[] state = super.state;
    UriInfo uriInfo = (UriInfo) state[1];
    String guid = (String) state[2];

    return UserResource.getUserWithTransaction((UserResource) state[0], uriInfo, guid, (JoinPoint) state[3]);
  } 
}
