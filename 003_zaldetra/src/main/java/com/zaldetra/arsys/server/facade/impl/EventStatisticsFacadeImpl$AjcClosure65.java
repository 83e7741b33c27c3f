/*
 * Lets around advice proceed into getEventStatisticsLocators_aroundBody64. The constructor stores
 * the call's values, and run passes them on with the long in slot 2 unboxed.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class EventStatisticsFacadeImpl$AjcClosure65
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure65(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // The target instance is read from run's args[0], while the context, the long, the property
    // map and the join point come from state slots 1 to 4.
    return EventStatisticsFacadeImpl.getEventStatisticsLocators_aroundBody64((EventStatisticsFacadeImpl)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }
}
