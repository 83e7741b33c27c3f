/*
 * Links the api-tracer and access-control layers of get. When ApiTracerAspect proceeds, run
 * unpacks the four state slots filled by getApiTracer and returns the Response from
 * getAccessControl.
 */
package com.zaldetra.arsys.rx.application.foundation;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Invokes the access control advice of get
public class PeopleResource$AjcClosure5
  extends AroundClosure
{
  public PeopleResource$AjcClosure5(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    PeopleResource resource = (PeopleResource)state[0];
    
    UriInfo uriInfo = (UriInfo)state[1];String loginName = (String)state[2];
    
    JoinPoint joinPoint = (JoinPoint)state[3];return PeopleResource.getAccessControl(resource, uriInfo, loginName, joinPoint);
  }
}
