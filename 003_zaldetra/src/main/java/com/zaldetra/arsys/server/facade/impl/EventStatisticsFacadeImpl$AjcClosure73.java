/*
 * Lets around advice proceed into getEventStatisticsByLocators_aroundBody72. Run maps six state
 * slots onto its parameters: target, context, long, list, criteria and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure73
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure73(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Here the target is taken from run's args[0], not from state[0], so the instance passed to
    // run is the one used.
    return EventStatisticsFacadeImpl.getEventStatisticsByLocators_aroundBody72((EventStatisticsFacadeImpl)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (EventStatisticsGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }
}
