/*
 * Around-advice closure for ApiImpl's parseQualification. Unlike the void closures, it hands the
 * original body's result straight back to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure29 extends AroundClosure
{
  public ApiImpl$AjcClosure29(Object[] args) {
    super(args);
  }
  /**
   * The state order is target, context, two String arguments, JoinPoint. Their order must match
   * the body's parameters.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.parseQualification_aroundBody28((ApiImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
