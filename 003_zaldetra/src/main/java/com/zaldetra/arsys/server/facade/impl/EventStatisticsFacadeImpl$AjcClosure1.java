/*
 * Resumes a captured isEventStatisticsExist call for around advice and boxes its boolean result as
 * an Object.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original isEventStatisticsExist body.
public class EventStatisticsFacadeImpl$AjcClosure1 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure1(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    // The facade comes from the resume-time arguments rather than state, so advice may substitute
    // the target; state slots 1 to 3 must keep this order or the casts fail.
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)arguments[0];
    Object[] closureState = this.state;
    CallContext callContext = (CallContext)closureState[1];
    String name = (String)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    return Conversions.booleanObject(EventStatisticsFacadeImpl.isEventStatisticsExist_aroundBody0(facade, callContext, name, joinPoint));
  }
}
