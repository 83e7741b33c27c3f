/*
 * Holds a getApplicationMessages call's facade, context and string argument so around-advice can
 * resume it; run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure125
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure125(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is taken from state[0] and the JoinPoint from state[3]; run's args parameter is
    // not read.
    return GenericFacadeImpl.getApplicationMessages_aroundBody124((GenericFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
