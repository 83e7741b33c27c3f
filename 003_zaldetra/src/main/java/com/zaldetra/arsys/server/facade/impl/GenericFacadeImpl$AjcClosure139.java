/*
 * Holds a handleSignal call's facade, context, SignalType and string argument in the inherited
 * state array so around-advice can resume it; run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.signal.SignalType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure139
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure139(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // All five values, facade included, come from the captured state; run's args parameter is not
    // read.
    return GenericFacadeImpl.handleSignal_aroundBody138((GenericFacadeImpl)state[0], (CallContext)state[1], (SignalType)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
