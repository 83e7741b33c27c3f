/*
 * Links the access-control and transaction layers of get. When AccessControlAspect proceeds, run
 * unpacks the four state slots filled by getAccessControl and returns the Response from
 * getTransaction.
 */
package com.zaldetra.arsys.rx.application.foundation;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Invokes the transaction advice of get
public class PeopleResource$AjcClosure3
  extends AroundClosure
{
  public PeopleResource$AjcClosure3(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    PeopleResource resource = (PeopleResource)state[0];
    
    UriInfo uriInfo = (UriInfo)state[1];String loginName = (String)state[2];
    
    JoinPoint joinPoint = (JoinPoint)state[3];return PeopleResource.getTransaction(resource, uriInfo, loginName, joinPoint);
  }
}
