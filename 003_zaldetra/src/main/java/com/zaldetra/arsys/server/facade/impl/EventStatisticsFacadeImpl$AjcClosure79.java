/*
 * Around-advice closure that calls getEventStatisticsByLocators_aroundBody78, rebuilding its six
 * parameters from the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure79
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure79(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target comes from state[0], not from run's args, so it stays fixed at construction.
    return EventStatisticsFacadeImpl.getEventStatisticsByLocators_aroundBody78((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (EventStatisticsGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }
}
