package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Around-advice closure for ApiImpl's addTimedCall that dispatches to the aroundBody46 entry.
 * Conversions.intValue turns the boxed argument into an int, and Conversions.intObject boxes the
 * int result.
 */
public class ApiImpl$AjcClosure47 extends AroundClosure
{
  public ApiImpl$AjcClosure47(Object[] args) {
    super(args);
  }
  /**
   * The state layout is target, context, boxed int, String, Date, JoinPoint. Unlike the
   * aroundBody44 closure, this run may propagate any Throwable.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return Conversions.intObject(ApiImpl.addTimedCall_aroundBody46((ApiImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (String)state[3], (Date)state[4], (JoinPoint)state[5]));
  }
}
