/*
 * Lets around advice proceed into isEventStatisticsExist_aroundBody6, which takes a context and a
 * string and returns a primitive boolean.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure7
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure7(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The boolean result is boxed with Conversions.booleanObject because run must return an Object
    // to the advice.
    return Conversions.booleanObject(EventStatisticsFacadeImpl.isEventStatisticsExist_aroundBody6((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]));
  }
}
