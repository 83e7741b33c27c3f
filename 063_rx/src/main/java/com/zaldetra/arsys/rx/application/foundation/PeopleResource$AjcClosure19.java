/*
 * Links the access-control and transaction layers of delete. When AccessControlAspect proceeds,
 * run unpacks the five state slots filled by deleteAccessControl and calls deleteTransaction,
 * returning null because delete has no result.
 */
package com.zaldetra.arsys.rx.application.foundation;

import com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Invokes the transaction advice of delete
public class PeopleResource$AjcClosure19
  extends AroundClosure
{
  public PeopleResource$AjcClosure19(Object[] state)
  {
    super(state);
  }
  
  /**
   * Ignores args and reads only the captured state, so the slot order must match
   * deleteAccessControl.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    PeopleResource resource = (PeopleResource)state[0];
    
    UriInfo uriInfo = (UriInfo)state[1];String loginName = (String)state[2];PeoplePermissions permissions = (PeoplePermissions)state[3];
    
    JoinPoint joinPoint = (JoinPoint)state[4];PeopleResource.deleteTransaction(resource, uriInfo, loginName, permissions, joinPoint);
    
    return null;
  }
}
