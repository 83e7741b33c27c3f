/*
 * Outermost link of the get chain, built in get and handed to DesignCallAspect. When that aspect
 * proceeds, run unpacks the four captured state slots and returns the Response from getApiTracer.
 */
package com.zaldetra.arsys.rx.application.foundation;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Invokes the api tracer advice of get
public class PeopleResource$AjcClosure7
  extends AroundClosure
{
  public PeopleResource$AjcClosure7(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    PeopleResource resource = (PeopleResource)state[0];
    
    UriInfo uriInfo = (UriInfo)state[1];String loginName = (String)state[2];
    
    JoinPoint joinPoint = (JoinPoint)state[3];return PeopleResource.getApiTracer(resource, uriInfo, loginName, joinPoint);
  }
}
