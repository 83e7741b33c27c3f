/*
 * Replays a captured ApiImpl invokeTransactionWorker call: run takes target, context,
 * TransactionWorker and join point from the state array and calls
 * ApiImpl.invokeTransactionWorker_aroundBody8, returning null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.services.v1.platform.TransactionWorker;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiImpl$AjcClosure9
  extends AroundClosure
{
  public ApiImpl$AjcClosure9(Object[] args)
  {
    super(args);
  }
  
  public Object run(Object[] allArgs) throws Throwable
  {
    Object[] closureState = this.state;
    ApiImpl api = (ApiImpl)closureState[0];
    InternalCallContext context = (InternalCallContext)closureState[1];
    // Slot 2 must hold the TransactionWorker, otherwise this cast throws ClassCastException.
    TransactionWorker worker = (TransactionWorker)closureState[2];
    JoinPoint joinPoint = (JoinPoint)closureState[3];
    ApiImpl.invokeTransactionWorker_aroundBody8(api, context, worker, joinPoint);
    // The body is void, so run returns null.
    return null;
  }
}
