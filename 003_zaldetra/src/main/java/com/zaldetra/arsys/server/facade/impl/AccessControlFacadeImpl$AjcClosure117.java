/*
 * Lets around advice resume a createAuthToken body variant, restoring the facade, the call context
 * and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure117 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure117(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The run arguments are not read, so the body receives the facade captured when the closure
    // was built.
    return AccessControlFacadeImpl.createAuthToken_aroundBody116((AccessControlFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
  }
}
