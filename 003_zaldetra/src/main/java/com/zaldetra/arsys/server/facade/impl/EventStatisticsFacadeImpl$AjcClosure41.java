/*
 * Replays a captured deleteEventStatistics call for around advice from four state slots.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original deleteEventStatistics body.
public class EventStatisticsFacadeImpl$AjcClosure41 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure41(Object[] arguments)
  {
    super(arguments);
  }

  /**
   * Values passed to run have no effect; a state array in another order makes a cast throw
   * ClassCastException.
   */
  public Object run(Object[] arguments)
  {
    Object[] closureState = this.state;
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)closureState[0];
    CallContext callContext = (CallContext)closureState[1];
    String name = (String)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    EventStatisticsFacadeImpl.deleteEventStatistics_aroundBody40(facade, callContext, name, joinPoint);
    // Null is returned because the call yields nothing.
    return null;
  }
}
