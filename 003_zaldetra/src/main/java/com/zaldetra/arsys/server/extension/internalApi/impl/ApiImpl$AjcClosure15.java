/*
 * Around-advice closure that re-enters ApiImpl's invokeTransactionWorkerWithType body through the
 * aroundBody14 entry. It uses the captured target, context, worker, transaction type and
 * JoinPoint.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.TransactionType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure15 extends AroundClosure
{
  public ApiImpl$AjcClosure15(Object[] args) {
    super(args);
  }
  /**
   * The values are read from the state array fixed at construction, not from the array passed to
   * run. It returns null because the body's outcome is not forwarded.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.invokeTransactionWorkerWithType_aroundBody14((ApiImpl)state[0], (InternalCallContext)state[1], (TransactionWorker)state[2], (TransactionType)state[3], (JoinPoint)state[4]);
    return null;
  }
}
