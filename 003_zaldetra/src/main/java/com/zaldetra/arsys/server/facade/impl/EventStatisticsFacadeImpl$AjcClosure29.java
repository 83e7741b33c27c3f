/*
 * Replays a captured createEventStatistics call for around advice and reports no value back.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.eventstatistics.EventStatistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original createEventStatistics body.
public class EventStatisticsFacadeImpl$AjcClosure29 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure29(Object[] arguments)
  {
    super(arguments);
  }

  /**
   * Only this.state is read, so values passed on resume are ignored; a state array in another
   * order makes a cast throw ClassCastException.
   */
  public Object run(Object[] arguments)
  {
    Object[] closureState = this.state;
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)closureState[0];
    CallContext callContext = (CallContext)closureState[1];
    EventStatistics eventStatistics = (EventStatistics)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    EventStatisticsFacadeImpl.createEventStatistics_aroundBody28(facade, callContext, eventStatistics, joinPoint);
    // Null fills the Object return because the call has no result.
    return null;
  }
}
