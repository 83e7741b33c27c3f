/*
 * Lets around advice resume a getGroupTree body. The saved state holds the facade, the call
 * context, two int values and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure109 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure109(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // Both int parameters sit in the object array in boxed form, so Conversions.intValue turns
    // them back into primitives before the body is called.
    return AccessControlFacadeImpl.getGroupTree_aroundBody108((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (JoinPoint)state[4]);
  }
}
