/*
 * An AspectJ around closure: run casts the first argument to the service, takes the join point
 * from state[1] and calls init_aroundBody0, then returns null because that body returns nothing.
 */
package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OAuthConfigurationServiceImpl$AjcClosure1 extends AroundClosure
{

  public OAuthConfigurationServiceImpl$AjcClosure1(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    OAuthConfigurationServiceImpl.init_aroundBody0((OAuthConfigurationServiceImpl)args[0], (JoinPoint)state[1]);
    return null;
  }
}
