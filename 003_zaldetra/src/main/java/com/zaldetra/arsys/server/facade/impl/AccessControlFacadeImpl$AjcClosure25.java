/*
 * Lets around advice resume a releaseCurrentUser body. The saved state holds the facade, the call
 * context, a string, an int and the join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure25 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure25(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The int in slot three is unboxed first. The body returns nothing, so run then returns null
    // to satisfy its Object result type.
    AccessControlFacadeImpl.releaseCurrentUser_aroundBody24((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
