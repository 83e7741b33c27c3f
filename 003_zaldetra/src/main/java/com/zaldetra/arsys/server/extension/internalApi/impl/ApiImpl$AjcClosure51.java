/*
 * Around-advice closure for ApiImpl's removeTimedCall that routes to the aroundBody50 entry. It
 * converts the captured boxed int back to a primitive first.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiImpl$AjcClosure51 extends AroundClosure
{
  public ApiImpl$AjcClosure51(Object[] args) {
    super(args);
  }
  /**
   * The state order is target, context, boxed int, JoinPoint. Unlike the aroundBody48 closure,
   * this run may throw any Throwable.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.removeTimedCall_aroundBody50((ApiImpl)state[0], (InternalCallContext)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
    return null;
  }
}
