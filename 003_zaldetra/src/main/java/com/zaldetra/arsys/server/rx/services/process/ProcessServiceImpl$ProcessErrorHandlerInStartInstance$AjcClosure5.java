/*
 * Around-closure whose run calls createEntryInHistoricProcessContext_aroundBody4, reading the
 * handler, CallContext and join point from state slots 0, 1 and 2, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$ProcessErrorHandlerInStartInstance$AjcClosure5
  extends AroundClosure
{
  public ProcessServiceImpl$ProcessErrorHandlerInStartInstance$AjcClosure5(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    CallContext callContext = (CallContext)state[1];
    ProcessServiceImpl.ProcessErrorHandlerInStartInstance.createEntryInHistoricProcessContext_aroundBody4((ProcessServiceImpl.ProcessErrorHandlerInStartInstance)state[0], callContext, (JoinPoint)state[2]);
    return null;
  }
}
