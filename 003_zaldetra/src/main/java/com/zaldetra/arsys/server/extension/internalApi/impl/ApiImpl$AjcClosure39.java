/*
 * Around-advice closure for ApiImpl's getServerCharSet that routes to the aroundBody38 entry. It
 * returns that body's value to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure39 extends AroundClosure
{
  public ApiImpl$AjcClosure39(Object[] args) {
    super(args);
  }
  /**
   * It unpacks the target, context and JoinPoint from state in that fixed order.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.getServerCharSet_aroundBody38((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
  }
}
