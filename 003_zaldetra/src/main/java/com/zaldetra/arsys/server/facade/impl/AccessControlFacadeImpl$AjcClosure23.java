/*
 * Lets around advice resume a further getGroups body variant, restoring the facade, the call
 * context, two strings and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure23 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure23(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The join point is passed last from slot four, so the body can see details of the intercepted
    // call.
    return AccessControlFacadeImpl.getGroups_aroundBody22((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
