/*
 * Wraps getEventStatistics_aroundBody56 in an AspectJ AroundClosure so that around advice can
 * proceed into the method body. The constructor keeps the call's values as state, and run unpacks
 * them in parameter order and calls the static body.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure57
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure57(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target instance is taken from run's own args[0], not from state[0]. Slots 2 and 4 are
    // unboxed to long and boolean, and slot 9 supplies the join point.
    return EventStatisticsFacadeImpl.getEventStatistics_aroundBody56((EventStatisticsFacadeImpl)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (String)state[3], Conversions.booleanValue(state[4]), (List)state[5], (EventStatisticsGetMultiCriteria)state[6], (ObjectPropertyMap)state[7], (List)state[8], (JoinPoint)state[9]);
  }
}
