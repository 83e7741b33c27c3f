/*
 * Lets around advice resume the getGroupById body. The saved state holds the facade, the call
 * context, an int id and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure131 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure131(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The int argument is unboxed with Conversions.intValue before the call. The arguments passed
    // to run are not consulted.
    return AccessControlFacadeImpl.getGroupById_aroundBody130((AccessControlFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
  }
}
