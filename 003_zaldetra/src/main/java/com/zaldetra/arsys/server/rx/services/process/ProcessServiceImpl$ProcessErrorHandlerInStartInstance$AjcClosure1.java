/*
 * Around-closure whose run calls the error handler's
 * createEntryInHistoricProcessContext_aroundBody0 and returns null.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$ProcessErrorHandlerInStartInstance$AjcClosure1
  extends AroundClosure
{
  public ProcessServiceImpl$ProcessErrorHandlerInStartInstance$AjcClosure1(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    CallContext callContext = (CallContext)state[1];
    JoinPoint point = (JoinPoint)state[2];
    // The handler is taken from the array passed to run, not from the state; only the call context
    // and join point come from state.
    ProcessServiceImpl.ProcessErrorHandlerInStartInstance handler = (ProcessServiceImpl.ProcessErrorHandlerInStartInstance)os[0];
    ProcessServiceImpl.ProcessErrorHandlerInStartInstance.createEntryInHistoricProcessContext_aroundBody0(handler, callContext, point);
    return null;
  }
}
