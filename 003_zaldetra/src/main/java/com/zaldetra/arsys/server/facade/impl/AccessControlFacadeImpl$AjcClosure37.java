/*
 * Lets around advice resume a further single-string getListRolesForApplication body variant,
 * restoring the facade, the call context, the string and the join point from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure37 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure37(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Only state is consulted, so changes to the array passed to run do not reach the body.
    return AccessControlFacadeImpl.getListRolesForApplication_aroundBody36((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
