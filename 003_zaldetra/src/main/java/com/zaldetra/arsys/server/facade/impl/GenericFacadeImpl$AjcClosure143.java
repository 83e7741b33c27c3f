/*
 * Holds a handleSignal call's facade, context, SignalType and string argument in the inherited
 * state array so around-advice can resume it; run returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.signal.SignalType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure143
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure143(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Every argument comes from the captured state, so the target is fixed when the closure is
    // built.
    return GenericFacadeImpl.handleSignal_aroundBody142((GenericFacadeImpl)state[0], (CallContext)state[1], (SignalType)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
