/*
 * Lets around advice resume a getListRolesForApplication body with three string arguments, taking
 * the call context, the strings and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure39 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure39(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The facade is taken from the run arguments rather than state slot zero, so a target supplied
    // to run is the one called.
    return AccessControlFacadeImpl.getListRolesForApplication_aroundBody38((AccessControlFacadeImpl)arguments[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
  }
}
