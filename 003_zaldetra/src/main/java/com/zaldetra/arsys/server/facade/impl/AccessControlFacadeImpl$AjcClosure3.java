/*
 * Lets around advice resume a verifyUser body variant, restoring the facade, the call context and
 * the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure3 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure3(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Unlike the first verifyUser closure, this one takes the facade from state slot zero, so the
    // run arguments are ignored.
    return AccessControlFacadeImpl.verifyUser_aroundBody2((AccessControlFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
  }
}
