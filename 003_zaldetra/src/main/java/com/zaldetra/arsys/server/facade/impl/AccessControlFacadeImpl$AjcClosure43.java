/*
 * Lets around advice resume another three-string getListRolesForApplication body variant, using
 * the same six-slot state layout as its siblings.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure43 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure43(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Each string slot is cast by position, so the order used when the closure was built must
    // match this call's parameter order.
    return AccessControlFacadeImpl.getListRolesForApplication_aroundBody42((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
  }
}
