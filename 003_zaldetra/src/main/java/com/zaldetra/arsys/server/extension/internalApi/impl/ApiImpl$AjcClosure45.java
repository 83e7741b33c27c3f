package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure for ApiImpl's addTimedCall. Because the advice exchanges only objects, the
 * int argument is unboxed on the way in and the int result is boxed on the way out.
 */
public class ApiImpl$AjcClosure45 extends AroundClosure
{
  public ApiImpl$AjcClosure45(Object[] args) {
    super(args);
  }
  /**
   * This run declares no checked exceptions, so the body reached through aroundBody44 cannot throw
   * checked ones. Slot 2 holds the boxed int.
   */
  public Object run(Object[] args) {
    Object[] state = this.state;
    return Conversions.intObject(ApiImpl.addTimedCall_aroundBody44((ApiImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (String)state[3], (Date)state[4], (JoinPoint)state[5]));
  }
}
