/*
 * Around-advice closure for ApiImpl's getServerCharSet. It invokes the original body with the
 * captured target and context and returns its result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure37 extends AroundClosure
{
  public ApiImpl$AjcClosure37(Object[] args) {
    super(args);
  }
  /**
   * The state holds ApiImpl, then InternalCallContext, then JoinPoint.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.getServerCharSet_aroundBody36((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
  }
}
