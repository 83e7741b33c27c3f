/*
 * Lets around advice resume a getListRolesForApplication body, taking the call context, one string
 * and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure31 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure31(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The facade is cast from the first run argument, so whatever target run receives is used
    // instead of the captured one.
    return AccessControlFacadeImpl.getListRolesForApplication_aroundBody30((AccessControlFacadeImpl)arguments[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
