/*
 * Around-closure that runs the innermost deletion body, aroundBody0, of ProcessInstanceCleanupTask
 * and boxes its boolean result.
 */
package com.zaldetra.arsys.server.rx.services.process;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure1
  extends AroundClosure
{
  public ProcessInstanceDeleteHelper$ProcessInstanceCleanupTask$AjcClosure1(Object[] os)
  {
    super(os);
  }
  
  public Object run(Object[] os)
  {
    Object[] state = this.state;
    // The task comes from the array passed to run, not from the captured state; only the GUID and
    // join point come from state.
    boolean result = ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask.deleteProcessInstances_aroundBody0((ProcessInstanceDeleteHelper.ProcessInstanceCleanupTask)os[0], (String)state[1], (JoinPoint)state[2]);
    return Conversions.booleanObject(result);
  }
}
