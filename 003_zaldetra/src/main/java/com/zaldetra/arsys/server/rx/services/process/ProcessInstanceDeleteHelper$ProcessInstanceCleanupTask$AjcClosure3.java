/*
 * Around-closure run from the cache-only layer in aroundBody4: it takes the task, GUID and join
 * point from its captured state, calls aroundBody2, which adds the Spring transaction advice, and
 * boxes the boolean result.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure3
  extends AroundClosure
{
  public ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure3(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask task = (ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask)state[0];
    return Conversions.booleanObject(ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask.deleteProcessInstances_aroundBody2(task, (String)state[1], (JoinPoint)state[2]));
  }
}
