/*
 * Around-advice closure for ApiImpl's transactionRollback. When the advice proceeds, it invokes
 * the original body through the aroundBody24 entry.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure25 extends AroundClosure
{
  public ApiImpl$AjcClosure25(Object[] args) {
    super(args);
  }
  /**
   * It takes the target, call context and JoinPoint from the captured state, in that order, and
   * returns null.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.transactionRollback_aroundBody24((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return null;
  }
}
