/*
 * Lets around advice proceed into getEventStatisticsGuidByName_aroundBody80, passing the context
 * and string held in state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventStatisticsFacadeImpl$AjcClosure81
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure81(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target is read from run's args[0]. State slots 1 to 3 carry the context, the name string
    // and the join point.
    return EventStatisticsFacadeImpl.getEventStatisticsGuidByName_aroundBody80((EventStatisticsFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
