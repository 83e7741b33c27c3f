/*
 * Lets around advice proceed into getEventStatistics_aroundBody8, passing a context, a string and
 * single-item criteria from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventStatisticsFacadeImpl$AjcClosure9
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure9(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target is read from run's args[0] rather than state[0]. Slot 3 must hold an
    // EventStatisticsGetCriteria, and slot 4 the join point.
    return EventStatisticsFacadeImpl.getEventStatistics_aroundBody8((EventStatisticsFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (EventStatisticsGetCriteria)state[3], (JoinPoint)state[4]);
  }
}
