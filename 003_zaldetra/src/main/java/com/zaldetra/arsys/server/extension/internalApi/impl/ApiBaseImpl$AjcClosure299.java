/*
 * Lets AspectJ around advice resume an intercepted call: the constructor stores its arguments, and
 * run unpacks them and calls createAuthToken_aroundBody298, returning its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure299 extends AroundClosure
{
  public ApiBaseImpl$AjcClosure299(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slot order is fixed: state[0] is the target ApiBaseImpl and the JoinPoint comes last; any
    // other layout fails the casts with ClassCastException.
    return ApiBaseImpl.createAuthToken_aroundBody298((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
  }
}
