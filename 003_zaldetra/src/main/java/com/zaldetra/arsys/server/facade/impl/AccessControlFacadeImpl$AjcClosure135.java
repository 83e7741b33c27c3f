/*
 * Lets around advice resume the getUserAccessibleOverlayGroups body, restoring the facade, the
 * call context and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure135 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure135(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Only state slots zero to two are read, so values passed through run's arguments have no
    // effect.
    return AccessControlFacadeImpl.getUserAccessibleOverlayGroups_aroundBody134((AccessControlFacadeImpl)state[0], (CallContext)state[1], (JoinPoint)state[2]);
  }
}
