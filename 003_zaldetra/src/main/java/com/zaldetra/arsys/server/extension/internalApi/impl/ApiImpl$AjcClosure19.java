/*
 * Around-advice closure for ApiImpl's transactionBegin that dispatches to the aroundBody18 entry.
 * It passes the target and context captured at interception.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure19 extends AroundClosure
{
  public ApiImpl$AjcClosure19(Object[] args) {
    super(args);
  }
  /**
   * The casts expect state in the order ApiImpl, InternalCallContext, JoinPoint. It returns null.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.transactionBegin_aroundBody18((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return null;
  }
}
