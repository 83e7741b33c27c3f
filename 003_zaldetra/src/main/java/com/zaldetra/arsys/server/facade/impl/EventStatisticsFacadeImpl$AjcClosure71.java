/*
 * Closure by which around advice calls getEventStatisticsLocators_aroundBody70, replaying the
 * target, context, long, property map and join point held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure71
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure71(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slot 2 is unboxed to long, and a value in it that is not a Number fails here instead of
    // inside the body.
    return EventStatisticsFacadeImpl.getEventStatisticsLocators_aroundBody70((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
