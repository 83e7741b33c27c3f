/*
 * Lets around advice resume a createAuthToken body, rebuilding the call from the call context and
 * join point held in saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure115 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure115(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Unlike its sibling closures, this one takes the facade from the run arguments, so a target
    // supplied to run is the one used.
    return AccessControlFacadeImpl.createAuthToken_aroundBody114((AccessControlFacadeImpl)arguments[0], (CallContext)state[1], (JoinPoint)state[2]);
  }
}
