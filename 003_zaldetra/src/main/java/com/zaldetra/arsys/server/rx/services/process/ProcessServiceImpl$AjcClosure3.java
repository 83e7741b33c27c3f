/*
 * Around-closure whose run calls updateProcessDefinition_aroundBody2 with the service, a
 * ProcessDefinition, a flag and the join point from its state, then returns null.
 */
package com.zaldetra.arsys.server.rx.services.process;

import com.zaldetra.arsys.rx.services.process.domain.ProcessDefinition;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessServiceImpl$AjcClosure3
  extends AroundClosure
{
  public ProcessServiceImpl$AjcClosure3(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    ProcessDefinition processDefinition = (ProcessDefinition)state[1];
    // Slot 2 holds the flag boxed as an Object, so it is unboxed before the call.
    boolean flag = Conversions.booleanValue(state[2]);
    JoinPoint point = (JoinPoint)state[3];
    ProcessServiceImpl service = (ProcessServiceImpl)state[0];
    ProcessServiceImpl.updateProcessDefinition_aroundBody2(service, processDefinition, flag, point);
    return null;
  }
}
