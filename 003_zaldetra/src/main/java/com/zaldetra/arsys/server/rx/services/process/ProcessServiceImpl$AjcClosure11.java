/*
 * Around-closure whose run calls deleteProcessDefinition_aroundBody10 with the service, a string
 * and the join point from its state, then returns null.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$AjcClosure11
  extends AroundClosure
{
  public ProcessServiceImpl$AjcClosure11(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    ProcessServiceImpl.deleteProcessDefinition_aroundBody10((ProcessServiceImpl)state[0], (String)state[1], (JoinPoint)state[2]);
    return null;
  }
}
