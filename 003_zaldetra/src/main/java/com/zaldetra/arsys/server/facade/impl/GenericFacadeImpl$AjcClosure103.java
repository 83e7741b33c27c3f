/*
 * Keeps a getEntryPoints call's ten arguments in the inherited state array so around-advice can
 * resume it; run restores each slot by position and returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GenericFacadeImpl$AjcClosure103
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure103(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is taken from state[0], not from run's args; slots 2, 7 and 8 become int and slot
    // 3 becomes long.
    return GenericFacadeImpl.getEntryPoints_aroundBody102((GenericFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.longValue(state[3]), (List)state[4], (List)state[5], (String)state[6], Conversions.intValue(state[7]), Conversions.intValue(state[8]), (JoinPoint)state[9]);
  }
}
