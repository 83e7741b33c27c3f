/*
 * Around-advice closure for ApiImpl's transactionBegin. When the advice proceeds, it calls the
 * original body through the aroundBody16 entry.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure17 extends AroundClosure
{
  public ApiImpl$AjcClosure17(Object[] args) {
    super(args);
  }
  /**
   * The state holds the target, then the call context, then the JoinPoint. It returns null.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.transactionBegin_aroundBody16((ApiImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return null;
  }
}
