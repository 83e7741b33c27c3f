/*
 * Closure through which around advice calls getEventStatisticsLocators_aroundBody66 using the five
 * stored values.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure67
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure67(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // All five values come from state: target, context, a long unboxed from slot 2, the property
    // map, and the join point last.
    return EventStatisticsFacadeImpl.getEventStatisticsLocators_aroundBody66((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
