/*
 * Resumes a captured getEventStatisticsNames call for around advice, taking the facade from the
 * resume arguments and everything else from state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// Around-advice closure that runs the original getEventStatisticsNames body.
public class EventStatisticsFacadeImpl$AjcClosure17 extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure17(Object[] arguments)
  {
    super(arguments);
  }

  public Object run(Object[] arguments)
  {
    // Reading arguments[0] here lets the advice pass a different target; it must be an
    // EventStatisticsFacadeImpl or the cast throws.
    EventStatisticsFacadeImpl facade = (EventStatisticsFacadeImpl)arguments[0];
    Object[] closureState = this.state;
    CallContext callContext = (CallContext)closureState[1];
    // The long is stored boxed in state and is unboxed here before the call.
    long longArgument = Conversions.longValue(closureState[2]);
    ObjectPropertyMap propertyMap = (ObjectPropertyMap)closureState[3];
    JoinPoint joinPoint = (JoinPoint)closureState[4];
    return EventStatisticsFacadeImpl.getEventStatisticsNames_aroundBody16(facade, callContext, longArgument, propertyMap, joinPoint);
  }
}
