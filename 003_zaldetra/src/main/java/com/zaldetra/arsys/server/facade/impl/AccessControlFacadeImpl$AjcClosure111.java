/*
 * Lets around advice resume a second getGroupTree body variant, with the same state layout:
 * facade, call context, two ints and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure111 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure111(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Only the saved state feeds the call. The run arguments are not read, so advice cannot
    // substitute values through them.
    return AccessControlFacadeImpl.getGroupTree_aroundBody110((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint)state[4]);
  }
}
