/*
 * Around-advice closure for ApiImpl's parseQualification that routes to the aroundBody30 entry. It
 * returns that body's result unchanged to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure31 extends AroundClosure
{
  public ApiImpl$AjcClosure31(Object[] args) {
    super(args);
  }
  /**
   * It reads the target, context, two strings and JoinPoint from the captured state, in that
   * order.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.parseQualification_aroundBody30((ApiImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
