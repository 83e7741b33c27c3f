/*
 * Lets around advice resume another single-string getListRolesForApplication body variant, using a
 * four-slot state of facade, call context, string and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure35 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure35(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The casts depend on the fixed slot order, with the join point in slot three after the string
    // argument.
    return AccessControlFacadeImpl.getListRolesForApplication_aroundBody34((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
