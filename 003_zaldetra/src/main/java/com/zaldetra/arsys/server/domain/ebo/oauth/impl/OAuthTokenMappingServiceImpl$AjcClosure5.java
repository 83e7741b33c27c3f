/*
 * An AspectJ around closure for cache removal: run unpacks the service, call context, login name
 * and config GUID from state[0] to state[3] and passes them, with the join point from state[4], to
 * removeFromCacheByLoginNameAndConfigGUID_aroundBody4, then returns null.
 */
package com.zaldetra.arsys.server.domain.ebo.oauth.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OAuthTokenMappingServiceImpl$AjcClosure5 extends AroundClosure
{

  public OAuthTokenMappingServiceImpl$AjcClosure5(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    OAuthTokenMappingServiceImpl.removeFromCacheByLoginNameAndConfigGUID_aroundBody4((OAuthTokenMappingServiceImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
    return null;
  }
}
