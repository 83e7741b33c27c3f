/*
 * Lets around advice resume a three-string getListRolesForApplication body variant, restoring the
 * facade, the call context, three strings and the join point from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure41 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure41(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Six state slots are read in order, and the join point sits in slot five. The run arguments
    // are ignored.
    return AccessControlFacadeImpl.getListRolesForApplication_aroundBody40((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (String)state[3], (String)state[4], (JoinPoint)state[5]);
  }
}
