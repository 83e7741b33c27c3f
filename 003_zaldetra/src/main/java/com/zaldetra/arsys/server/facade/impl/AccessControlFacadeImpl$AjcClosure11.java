/*
 * Lets around advice resume a getUsers body. It restores the facade, the call context, an int, a
 * long and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure11 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure11(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Slot two is converted with intValue and slot three with longValue, matching the primitive
    // parameter types. Swapping them would pass wrongly typed values.
    return AccessControlFacadeImpl.getUsers_aroundBody10((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.longValue(state[3]), (JoinPoint)state[4]);
  }
}
