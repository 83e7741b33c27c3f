/*
 * Holds one executeSQL call's arguments in the inherited state array so around-advice can resume
 * that call; run unpacks them by position and returns the static body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure1
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure1(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is read from run's own args[0], not state[0], so a proceed call can pass a
    // different target; state[3] is unboxed back to an int.
    return GenericFacadeImpl.executeSQL_aroundBody0((GenericFacadeImpl)args[0], (CallContext)state[1], (String)state[2], Conversions.intValue(state[3]), (Value)state[4], (JoinPoint)state[5]);
  }
}
