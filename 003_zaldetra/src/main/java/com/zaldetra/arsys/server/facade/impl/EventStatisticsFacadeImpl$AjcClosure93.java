/*
 * Closure used by around advice to reach getEventStatisticsNameByGuid_aroundBody92 with the stored
 * target, context and string.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventStatisticsFacadeImpl$AjcClosure93
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure93(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // All four slots are cast directly from state, and the result is returned to the advice
    // unchanged as an Object.
    return EventStatisticsFacadeImpl.getEventStatisticsNameByGuid_aroundBody92((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
