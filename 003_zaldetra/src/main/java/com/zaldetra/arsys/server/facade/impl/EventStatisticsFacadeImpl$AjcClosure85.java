/*
 * Closure used by around advice to reach getEventStatisticsGuidByName_aroundBody84 with the stored
 * target, context and string.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class EventStatisticsFacadeImpl$AjcClosure85
  extends AroundClosure
{
  public EventStatisticsFacadeImpl$AjcClosure85(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    // No unboxing is needed because every parameter of this body is an object type, so each slot
    // is cast directly.
    return EventStatisticsFacadeImpl.getEventStatisticsGuidByName_aroundBody84((EventStatisticsFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (JoinPoint)state[3]);
  }
}
