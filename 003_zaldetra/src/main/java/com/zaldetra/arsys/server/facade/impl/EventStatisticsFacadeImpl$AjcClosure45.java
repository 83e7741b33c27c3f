/*
 * Resumes a captured deleteEventStatisticsInMultipleDbTransaction call for around advice,
 * returning null for its empty result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// Around-advice closure that runs the original deleteEventStatisticsInMultipleDbTransaction body.
public class EventStatisticsFacadeImpl$AjcClosure45 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure45(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    // The facade comes from the resume arguments, so advice can supply the target.
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)arguments[0];
    Object[] closureState = this.state;
    // Slots 1 to 3 must hold context, name and join point in this order.
    CallContext callContext = (CallContext)closureState[1];
    String name = (String)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    EventStatisticsFacadeImpl.deleteEventStatisticsInMultipleDbTransaction_aroundBody44(facade, callContext, name, joinPoint);
    return null;
  }
}
