/*
 * Lets around advice resume a getGroups body with two string arguments, taking the call context,
 * the strings and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure17 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure17(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The facade comes from the run arguments rather than from state, so a target handed to run
    // replaces the saved one.
    return AccessControlFacadeImpl.getGroups_aroundBody16((AccessControlFacadeImpl)arguments[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
