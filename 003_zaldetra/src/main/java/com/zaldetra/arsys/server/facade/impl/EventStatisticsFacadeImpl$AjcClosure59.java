/*
 * Lets around advice proceed into getEventStatistics_aroundBody58 by replaying the ten values
 * captured when the closure was built. Only the two primitive slots are changed, by unboxing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure59
  extends AroundClosure
{
  /**
   * The array becomes the closure's state, so it must hold the target, then the parameters in the
   * order run casts them, and end with the join point.
   */
  public EventStatisticsFacadeImpl$AjcClosure59(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Every value, the target included, comes from the captured state, and run's own args array is
    // not read.
    return EventStatisticsFacadeImpl.getEventStatistics_aroundBody58((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (String)state[3], Conversions.booleanValue(state[4]), (List)state[5], (EventStatisticsGetMultiCriteria)state[6], (ObjectPropertyMap)state[7], (List)state[8], (JoinPoint)state[9]);
  }
}
