/*
 * Lets around advice resume the getGroupByGUID body, restoring the facade, the call context, the
 * string argument and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure105 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure105(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The state indexes must match the order used when the closure's array was filled. A shifted
    // slot fails the casts at run time.
    return AccessControlFacadeImpl.getGroupByGUID_aroundBody104((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
