/*
 * Around-closure whose run calls copyProcessDefinition_aroundBody12 with the service, two strings
 * and the join point from state slots 0 to 3, in that order, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$AjcClosure13
  extends AroundClosure
{
  public ProcessServiceImpl$AjcClosure13(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    ProcessServiceImpl.copyProcessDefinition_aroundBody12((ProcessServiceImpl)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
