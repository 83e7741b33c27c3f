/*
 * Around-closure whose run unboxes the flag in state slot 2 and returns whatever
 * getProcessDefinition_aroundBody6 gives for the service, name and join point in the other slots.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessServiceImpl$AjcClosure7
  extends AroundClosure
{
  public ProcessServiceImpl$AjcClosure7(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    String name = (String)state[1];
    boolean flag = Conversions.booleanValue(state[2]);
    JoinPoint point = (JoinPoint)state[3];
    ProcessServiceImpl service = (ProcessServiceImpl)state[0];
    return ProcessServiceImpl.getProcessDefinition_aroundBody6(service, name, flag, point);
  }
}
