/*
 * Lets around advice proceed into getEventStatisticsNameByGuid_aroundBody88 with the context and
 * string captured at construction.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventStatisticsFacadeImpl$AjcClosure89
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure89(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target comes from run's args[0], while the context, the string and the join point come
    // from state slots 1 to 3.
    return EventStatisticsFacadeImpl.getEventStatisticsNameByGuid_aroundBody88((EventStatisticsFacadeImpl)args[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
