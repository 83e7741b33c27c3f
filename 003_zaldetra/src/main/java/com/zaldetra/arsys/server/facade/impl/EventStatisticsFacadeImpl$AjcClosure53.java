/*
 * Replays a captured setEventStatistics call for around advice from five state slots and returns
 * null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.EventStatisticsSetCriteria;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original setEventStatistics body.
public class EventStatisticsFacadeImpl$AjcClosure53 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure53(Object[] arguments)
  {
    super(arguments);
  }

  /**
   * Only this.state is read; values handed to run have no effect, and a shorter or reordered state
   * array fails on indexing or on a cast.
   */
  public Object run(Object[] arguments)
  {
    Object[] closureState = this.state;
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)closureState[0];
    CallContext callContext = (CallContext)closureState[1];
    EventStatistics eventStatistics = (EventStatistics)closureState[2];
    EventStatisticsSetCriteria setCriteria = (EventStatisticsSetCriteria)closureState[3];
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    EventStatisticsFacadeImpl.setEventStatistics_aroundBody52(facade, callContext, eventStatistics, setCriteria, joinPoint);
    // The call has no result, so null is returned.
    return null;
  }
}
