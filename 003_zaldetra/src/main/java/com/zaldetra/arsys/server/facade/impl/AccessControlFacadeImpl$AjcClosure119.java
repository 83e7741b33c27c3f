/*
 * Lets around advice resume another createAuthToken body variant, taking the facade, the call
 * context and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure119 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure119(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Every value comes from state slots zero to two. The array passed to run plays no part.
    return AccessControlFacadeImpl.createAuthToken_aroundBody118((AccessControlFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
  }
}
