/*
 * Around-closure whose run calls renameProcessDefinition_aroundBody4 with the service, two strings
 * and the join point from state slots 0 to 3, and returns null.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessServiceImpl$AjcClosure5
  extends AroundClosure
{
  public ProcessServiceImpl$AjcClosure5(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    ProcessServiceImpl.renameProcessDefinition_aroundBody4((ProcessServiceImpl)state[0], (String)state[1], (String)state[2], (JoinPoint)state[3]);
    return null;
  }
}
