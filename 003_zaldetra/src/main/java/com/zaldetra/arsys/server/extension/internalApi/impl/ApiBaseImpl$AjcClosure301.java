/*
 * Resumes an intercepted call by passing the stored target, String and JoinPoint to
 * invalidateAuthToken_aroundBody300, then returning null because that body returns nothing.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure301 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure301(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    ApiBaseImpl.invalidateAuthToken_aroundBody300((ApiBaseImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
