/*
 * Lets around advice resume the getGroupByName body, restoring the facade, the call context, the
 * string argument and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure127 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure127(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The casts depend on the slot order fixed when the closure was built. The run arguments are
    // ignored.
    return AccessControlFacadeImpl.getGroupByName_aroundBody126((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
