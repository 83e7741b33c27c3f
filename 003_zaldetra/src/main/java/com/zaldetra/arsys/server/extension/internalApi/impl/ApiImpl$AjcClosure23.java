/*
 * Around-advice closure for ApiImpl's transactionCommit that routes to the aroundBody22 entry. It
 * uses the target and context captured at interception.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure23 extends AroundClosure
{
  public ApiImpl$AjcClosure23(Object[] args) {
    super(args);
  }
  /**
   * The state layout is ApiImpl, InternalCallContext, JoinPoint. It returns null because nothing
   * flows back.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.transactionCommit_aroundBody22((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return null;
  }
}
