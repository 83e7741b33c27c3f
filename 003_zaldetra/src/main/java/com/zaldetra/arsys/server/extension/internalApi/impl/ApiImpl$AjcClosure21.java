/*
 * Around-advice closure for ApiImpl's transactionCommit. When run, it calls the original body
 * through the aroundBody20 entry.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure21 extends AroundClosure
{
  public ApiImpl$AjcClosure21(Object[] args) {
    super(args);
  }
  /**
   * It unpacks the target, context and JoinPoint captured at construction and returns null to the
   * advice.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.transactionCommit_aroundBody20((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return null;
  }
}
