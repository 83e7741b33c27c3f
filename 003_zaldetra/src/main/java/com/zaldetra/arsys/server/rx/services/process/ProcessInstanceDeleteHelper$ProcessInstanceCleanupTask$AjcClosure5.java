/*
 * Around-closure that deleteProcessInstances hands to manageTransaction: it takes the task, GUID
 * and join point from its captured state, calls aroundBody4, which adds the cache-only transaction
 * layer, and returns the boolean boxed.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure5
  extends AroundClosure
{
  public ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure5(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask task = (ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask)state[0];
    return Conversions.booleanObject(ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask.deleteProcessInstances_aroundBody4(task, (String)state[1], (JoinPoint)state[2]));
  }
}
