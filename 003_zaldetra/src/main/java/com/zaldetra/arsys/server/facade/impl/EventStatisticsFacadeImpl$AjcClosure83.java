/*
 * Closure through which around advice calls getEventStatisticsGuidByName_aroundBody82 using four
 * stored values.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventStatisticsFacadeImpl$AjcClosure83
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure83(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // Every value comes from state, target in slot 0 and join point in slot 3, and run's args
    // parameter is ignored.
    return EventStatisticsFacadeImpl.getEventStatisticsGuidByName_aroundBody82((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
