/*
 * Innermost link of the get chain: run reads the resource, uriInfo, loginName and join point from
 * the captured state and returns the Response from getBody to the transaction advice that called
 * proceed.
 */
package com.zaldetra.arsys.rx.application.foundation;

import javax.ws.rs.core.UriInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Invokes the body of get
public class PeopleResource$AjcClosure1
  extends AroundClosure
{
  public PeopleResource$AjcClosure1(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    
    PeopleResource resource = (PeopleResource)state[0];
    
    UriInfo uriInfo = (UriInfo)state[1];String loginName = (String)state[2];
    
    JoinPoint joinPoint = (JoinPoint)state[3];return PeopleResource.getBody(resource, uriInfo, loginName, joinPoint);
  }
}
