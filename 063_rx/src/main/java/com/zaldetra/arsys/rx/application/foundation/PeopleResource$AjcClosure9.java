/*
 * Innermost link of the put chain, built in putTransaction. When the transaction advice proceeds,
 * run unpacks the five captured state slots and calls putBody, returning null because put has no
 * result.
 */
package com.zaldetra.arsys.rx.application.foundation;

import com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Invokes the body of put
public class PeopleResource$AjcClosure9
  extends AroundClosure
{
  public PeopleResource$AjcClosure9(Object[] state)
  {
    super(state);
  }
  
  /**
   * Ignores args; the slot order must match the state array built in putTransaction.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    PeopleResource resource = (PeopleResource)state[0];
    
    UriInfo uriInfo = (UriInfo)state[1];String loginName = (String)state[2];PeoplePermissions permissions = (PeoplePermissions)state[3];
    
    JoinPoint joinPoint = (JoinPoint)state[4];PeopleResource.putBody(resource, uriInfo, loginName, permissions, joinPoint);
    
    return null;
  }
}
