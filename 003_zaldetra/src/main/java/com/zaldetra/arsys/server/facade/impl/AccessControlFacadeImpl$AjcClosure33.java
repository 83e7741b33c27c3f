/*
 * Lets around advice resume a getListRolesForApplication body variant, restoring the facade, the
 * call context, one string and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure33 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure33(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The body receives only values captured when the closure was built. The arguments passed to
    // run are not read.
    return AccessControlFacadeImpl.getListRolesForApplication_aroundBody32((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
