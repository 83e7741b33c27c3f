/*
 * Resumes a captured createEventStatistics call for around advice; the call returns nothing, so
 * run yields null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original createEventStatistics body.
public class EventStatisticsFacadeImpl$AjcClosure25 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure25(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    // The facade comes from the resume arguments, so advice may supply it; the other inputs stay
    // as captured.
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)arguments[0];
    Object[] closureState = this.state;
    CallContext callContext = (CallContext)closureState[1];
    EventStatistics eventStatistics = (EventStatistics)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    EventStatisticsFacadeImpl.createEventStatistics_aroundBody24(facade, callContext, eventStatistics, joinPoint);
    // run must return an Object, and null stands for the empty result.
    return null;
  }
}
