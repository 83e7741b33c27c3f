/*
 * Closure by which around advice reaches getEventStatisticsByLocators_aroundBody76 with the values
 * captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure77
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure77(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slot 2 is unboxed through Conversions.longValue, the list is cast raw, and slot 5 supplies
    // the join point.
    return EventStatisticsFacadeImpl.getEventStatisticsByLocators_aroundBody76((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (List)state[3], (EventStatisticsGetMultiCriteria)state[4], (JoinPoint)state[5]);
  }
}
