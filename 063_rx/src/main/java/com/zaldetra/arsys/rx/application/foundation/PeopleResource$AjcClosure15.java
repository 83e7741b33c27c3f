/*
 * Outermost link of the put chain, built in put and handed to DesignCallAspect. When that aspect
 * proceeds, run unpacks the five captured state slots and calls putApiTracer, returning null
 * because put has no result.
 */
package com.zaldetra.arsys.rx.application.foundation;

import com.zaldetra.arsys.rx.services.foundation.domain.PeoplePermissions;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Invokes the api tracer advice of put
public class PeopleResource$AjcClosure15
  extends AroundClosure
{
  public PeopleResource$AjcClosure15(Object[] state)
  {
    super(state);
  }
  
  /**
   * Ignores args; slot order resource, uriInfo, loginName, permissions, join point must match the
   * array built in put.
   */
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    PeopleResource resource = (PeopleResource)state[0];
    
    UriInfo uriInfo = (UriInfo)state[1];String loginName = (String)state[2];PeoplePermissions permissions = (PeoplePermissions)state[3];
    
    JoinPoint joinPoint = (JoinPoint)state[4];PeopleResource.putApiTracer(resource, uriInfo, loginName, permissions, joinPoint);
    
    return null;
  }
}
