/*
 * Lets around advice resume a third releaseCurrentUser body variant, using the same five-slot
 * state layout as its sibling closures.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure29 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure29(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Conversions.intValue restores the primitive int from its boxed slot. Null is returned
    // because the body produces no value.
    AccessControlFacadeImpl.releaseCurrentUser_aroundBody28((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
