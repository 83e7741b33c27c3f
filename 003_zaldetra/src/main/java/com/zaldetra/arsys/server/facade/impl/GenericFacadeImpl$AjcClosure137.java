/*
 * Holds a handleSignal call's context, SignalType and string argument in the inherited state array
 * so around-advice can resume it; run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.signal.SignalType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure137
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure137(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is read from run's args[0] rather than state[0], so proceed may supply the
    // target; the other slots come from the captured state.
    return GenericFacadeImpl.handleSignal_aroundBody136((GenericFacadeImpl)args[0], (CallContext)state[1], (SignalType)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
