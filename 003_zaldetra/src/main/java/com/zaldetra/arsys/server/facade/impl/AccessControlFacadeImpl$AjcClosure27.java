/*
 * Lets around advice resume a releaseCurrentUser body variant, rebuilding a call from facade, call
 * context, string, int and join point in saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class AccessControlFacadeImpl$AjcClosure27 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure27(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The run arguments are not read. After the void body finishes, null is returned, as this
    // closure has no result to pass back.
    AccessControlFacadeImpl.releaseCurrentUser_aroundBody26((AccessControlFacadeImpl)state[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (JoinPoint)state[4]);
    return null;
  }
}
