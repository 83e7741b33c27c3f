/*
 * Around-advice closure for ApiImpl's invokeTransactionWorkerWithType. It keeps the intercepted
 * call's arguments and, when the advice proceeds, calls the original body with them.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.TransactionType;
import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure13 extends AroundClosure
{
  public ApiImpl$AjcClosure13(Object[] args) {
    super(args);
  }
  /**
   * The state order is target, context, worker, transaction type, JoinPoint. A different layout
   * would make these casts throw ClassCastException. It returns null to the advice.
   */
  public Object run(Object[] args) throws Throwable {
    Object[] state = this.state;
    ApiImpl.invokeTransactionWorkerWithType_aroundBody12((ApiImpl)state[0], (InternalCallContext)state[1], (TransactionWorker)state[2], (TransactionType)state[3], (JoinPoint)state[4]);
    return null;
  }
}
