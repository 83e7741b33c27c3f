/*
 * Closure through which around advice reaches getEventStatisticsLocators_aroundBody68. Its state
 * must be laid out as target, context, long, property map, join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure69
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure69(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Run's args parameter is unused here, so the target is always the one captured in state[0]
    // when the closure was built.
    return EventStatisticsFacadeImpl.getEventStatisticsLocators_aroundBody68((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
