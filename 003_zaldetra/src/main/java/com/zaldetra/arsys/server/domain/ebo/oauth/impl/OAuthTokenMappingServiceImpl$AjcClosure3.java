/*
 * An AspectJ around closure: run takes the service from state[0] and the join point from state[1],
 * calls init_aroundBody2, and returns null because that body returns nothing.
 */
package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OAuthTokenMappingServiceImpl$AjcClosure3 extends AroundClosure
{

  public OAuthTokenMappingServiceImpl$AjcClosure3(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    OAuthTokenMappingServiceImpl.init_aroundBody2((OAuthTokenMappingServiceImpl)state[0], (JoinPoint)state[1]);
    return null;
  }
}
