/*
 * Lets AspectJ around advice run the endClientTransaction body on demand, passing the instance,
 * context, ClientTransactionOperation and join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.transaction.ClientTransactionOperation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure405 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.endClientTransaction_aroundBody404((ApiBaseImpl)state[0], (InternalCallContext)state[1], (ClientTransactionOperation)state[2], (JoinPoint)state[3]);
    // The body is void, so run returns null.
    return null;
  }
  
  public ApiBaseImpl$AjcClosure405(Object[] state) {
    super(state);
  }
}
