/*
 * Around-advice closure for ApiImpl's transactionRollback that dispatches to the aroundBody26
 * entry. It uses the target and context captured when the call was intercepted.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure27 extends AroundClosure
{
  public ApiImpl$AjcClosure27(Object[] args) {
    super(args);
  }
  /**
   * The casts depend on state holding ApiImpl, InternalCallContext, then JoinPoint. It returns
   * null.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.transactionRollback_aroundBody26((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return null;
  }
}
