/*
 * Around-advice closure that holds the arguments of an intercepted invokeTransactionWorker call,
 * so the advice around it can run the original ApiImpl body later.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure11 extends AroundClosure
{
  public ApiImpl$AjcClosure11(Object[] args) {
    super(args);
  }
  /**
   * Arguments come from the state captured in the constructor, in the order target, context,
   * worker, JoinPoint. It returns null because no result is passed back.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.invokeTransactionWorker_aroundBody10((ApiImpl)state[0], (InternalCallContext)state[1], (TransactionWorker)state[2], (JoinPoint)state[3]);
    return null;
  }
}
