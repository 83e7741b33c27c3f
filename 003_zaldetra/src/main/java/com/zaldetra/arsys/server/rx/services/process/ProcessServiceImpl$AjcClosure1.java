/*
 * Around-closure whose run calls createProcessDefinition_aroundBody0 with the service,
 * ProcessDefinition and join point held in state slots 0 to 2, and returns that body's result
 * unchanged.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$AjcClosure1
  extends AroundClosure
{
  public ProcessServiceImpl$AjcClosure1(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    Object result = ProcessServiceImpl.createProcessDefinition_aroundBody0((ProcessServiceImpl)state[0], (ProcessDefinition)state[1], (JoinPoint)state[2]);
    return result;
  }
}
