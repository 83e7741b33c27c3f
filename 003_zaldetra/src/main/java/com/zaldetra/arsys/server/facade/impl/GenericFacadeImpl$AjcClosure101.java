/*
 * Keeps a getEntryPoints call's ten arguments in the inherited state array so around-advice can
 * resume it; run casts each slot back and returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure101
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure101(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slots 2, 7 and 8 are unboxed to int and slot 3 to long; the facade comes from state[0],
    // captured at construction, and run's args are ignored.
    return GenericFacadeImpl.getEntryPoints_aroundBody100((GenericFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.longValue(state[3]), (List)state[4], (List)state[5], (String)state[6], Conversions.intValue(state[7]), Conversions.intValue(state[8]), (JoinPoint)state[9]);
  }
}
