/*
 * Around-advice closure for ApiImpl's loadQualifierStruct. When the advice proceeds, it calls the
 * original body and passes the result back.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure33 extends AroundClosure
{
  public ApiImpl$AjcClosure33(Object[] args) {
    super(args);
  }
  /**
   * The state layout is ApiImpl, InternalCallContext, String, String, JoinPoint. A mismatch makes
   * the casts throw.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    return ApiImpl.loadQualifierStruct_aroundBody32((ApiImpl)state[0], (InternalCallContext)state[1], (String)state[2], (String)state[3], (JoinPoint)state[4]);
  }
}
