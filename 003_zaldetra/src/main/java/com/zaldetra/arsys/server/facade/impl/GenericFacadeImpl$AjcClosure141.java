/*
 * Holds a handleSignal call's facade, context, SignalType and string argument in the inherited
 * state array so around-advice can resume it; run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.signal.SignalType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure141
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure141(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is taken from state[0] and the JoinPoint from state[4]; a misordered state array
    // fails these casts.
    return GenericFacadeImpl.handleSignal_aroundBody140((GenericFacadeImpl)state[0], (CallContext)state[1], (SignalType)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
