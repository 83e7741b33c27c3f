/*
 * Lets around advice resume a getUsers body variant. It restores the facade, the call context, an
 * int, a long and the join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure13 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure13(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Conversions unboxes slot two as int and slot three as long, because the object array holds
    // the primitive arguments in boxed form.
    return AccessControlFacadeImpl.getUsers_aroundBody12((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.longValue(state[3]), (JoinPoint)state[4]);
  }
}
