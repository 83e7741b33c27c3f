/*
 * Lets around advice resume a getGroups body variant, restoring the facade, the call context, two
 * strings and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure19 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure19(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Every value is read from state, so the arguments passed to run are ignored entirely.
    return AccessControlFacadeImpl.getGroups_aroundBody18((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
