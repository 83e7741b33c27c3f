/*
 * Closure used by around advice to call getEventStatistics_aroundBody60 with the arguments it
 * captured. Run rebuilds the typed parameter list from the state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure61
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure61(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Slot 2 goes through Conversions.longValue and slot 4 through Conversions.booleanValue
    // because the state array can hold only objects. The other slots are cast directly, so a value
    // of the wrong type fails at this call.
    return EventStatisticsFacadeImpl.getEventStatistics_aroundBody60((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (String)state[3], Conversions.booleanValue(state[4]), (List)state[5], (EventStatisticsGetMultiCriteria)state[6], (ObjectPropertyMap)state[7], (List)state[8], (JoinPoint)state[9]);
  }
}
