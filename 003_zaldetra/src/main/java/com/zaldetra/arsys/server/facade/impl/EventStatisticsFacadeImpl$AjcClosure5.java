/*
 * Replays a captured isEventStatisticsExist call for around advice and returns the boolean boxed
 * for the Object signature.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original isEventStatisticsExist body.
public class EventStatisticsFacadeImpl$AjcClosure5 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure5(Object[] arguments)
  {
    super(arguments);
  }

  /**
   * Every value comes from this.state, so arguments passed on resume are ignored; a state array in
   * another order makes a cast throw ClassCastException.
   */
  public Object run(Object[] arguments)
  {
    Object[] closureState = this.state;
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)closureState[0];
    CallContext callContext = (CallContext)closureState[1];
    String name = (String)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    return Conversions.booleanObject(EventStatisticsFacadeImpl.isEventStatisticsExist_aroundBody4(facade, callContext, name, joinPoint));
  }
}
