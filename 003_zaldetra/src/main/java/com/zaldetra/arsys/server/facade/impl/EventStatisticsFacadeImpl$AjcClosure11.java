/*
 * Resumes a captured getEventStatistics call for around advice, reading every input from the state
 * array fixed at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original getEventStatistics body.
public class EventStatisticsFacadeImpl$AjcClosure11 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure11(Object[] arguments)
  {
    super(arguments);
  }

  /**
   * The arguments parameter is ignored, so values passed on resume have no effect; state must hold
   * facade, context, name, criteria and join point at slots 0 to 4, in that order.
   */
  public Object run(Object[] arguments)
  {
    Object[] closureState = this.state;
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)closureState[0];
    CallContext callContext = (CallContext)closureState[1];
    String name = (String)closureState[2];
    EventStatisticsGetCriteria getCriteria = (EventStatisticsGetCriteria)closureState[3];
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    return EventStatisticsFacadeImpl.getEventStatistics_aroundBody10(facade, callContext, name, getCriteria, joinPoint);
  }
}
