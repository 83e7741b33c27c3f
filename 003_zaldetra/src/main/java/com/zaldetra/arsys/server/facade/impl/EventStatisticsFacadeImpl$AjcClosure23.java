/*
 * Replays a captured getEventStatisticsNames call for around advice from the five values stored at
 * construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getEventStatisticsNames body.
public class EventStatisticsFacadeImpl$AjcClosure23 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure23(Object[] arguments)
  {
    super(arguments);
  }

  /**
   * Since the arguments parameter is unused, advice cannot swap the target or inputs through it; a
   * state array shorter than five slots or in another order fails on the indexing or casts.
   */
  public Object run(Object[] arguments)
  {
    Object[] closureState = this.state;
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)closureState[0];
    CallContext callContext = (CallContext)closureState[1];
    // Unboxed from its Object slot for the call.
    long longArgument = Conversions.longValue(closureState[2]);
    ObjectPropertyMap propertyMap = (ObjectPropertyMap)closureState[3];
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    return EventStatisticsFacadeImpl.getEventStatisticsNames_aroundBody22(facade, callContext, longArgument, propertyMap, joinPoint);
  }
}
