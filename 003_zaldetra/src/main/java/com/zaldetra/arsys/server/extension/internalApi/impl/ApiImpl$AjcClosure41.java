/*
 * Around-advice closure for ApiImpl's getServerProps. It replays the intercepted call with its
 * list argument and returns the body's result to the advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure41 extends AroundClosure
{
  public ApiImpl$AjcClosure41(Object[] args) {
    super(args);
  }
  /**
   * The state order is target, context, raw List, JoinPoint. The list is passed through without
   * being examined.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.getServerProps_aroundBody40((ApiImpl)state[0], (InternalCallContext)state[1], (List)state[2], (JoinPoint)state[3]);
  }
}
