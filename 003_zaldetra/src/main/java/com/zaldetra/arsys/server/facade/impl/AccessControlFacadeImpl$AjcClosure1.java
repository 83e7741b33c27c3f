/*
 * Lets around advice resume the facade's verifyUser body later, rebuilding the call from the call
 * context and join point held in saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class AccessControlFacadeImpl$AjcClosure1 extends AroundClosure
{
  public AccessControlFacadeImpl$AjcClosure1(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    Object[] state = this.state;
    // The facade is read from the run arguments, not from state, so a target passed to run is the
    // one used.
    return AccessControlFacadeImpl.verifyUser_aroundBody0((AccessControlFacadeImpl)arguments[0], (CallContext)state[1], (JoinPoint)state[2]);
  }
}
