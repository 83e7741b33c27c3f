/*
 * Closure used by around advice to call getEventStatisticsByLocators_aroundBody74 with a context,
 * a long, a list and multi-criteria.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure75
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure75(Object[] args)
  {
    // The stored array is read by position in run, so its order has to match the body's parameter
    // order exactly.
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // All six values, the target included, come from state, and run's args parameter is not read.
    return EventStatisticsFacadeImpl.getEventStatisticsByLocators_aroundBody74((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (EventStatisticsGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }
}
