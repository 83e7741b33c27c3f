/*
 * Around-closure whose run returns the result of getProcessDefinitionNoFlowElements_aroundBody8
 * for the service, string and join point held in its state.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$AjcClosure9
  extends AroundClosure
{
  public ProcessServiceImpl$AjcClosure9(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    Object result = ProcessServiceImpl.getProcessDefinitionNoFlowElements_aroundBody8((ProcessServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    return result;
  }
}
