/*
 * Resumes the intercepted process fetch for AspectJ around advice, combining the facade passed to
 * proceed with the captured context, process name, criteria and join point in a call to
 * getProcess_aroundBody8.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure9
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure9(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    Object[] savedState = this.state;
    // the target comes from the proceed arguments, the rest from the saved state
    ProcessFacadeImpl facade = (ProcessFacadeImpl)args[0];
    Object context = savedState[1];
    Object processName = savedState[2];
    // Slot 3 must hold a ProcessGetCriteria object, because the cast below fails on any other
    // type.
    Object criteria = savedState[3];
    Object joinPoint = savedState[4];
    // Saved slot 0 is skipped, so a facade substituted through proceed is the one invoked.
    return ProcessFacadeImpl.getProcess_aroundBody8(facade, (CallContext)context, (String)processName, (ProcessGetCriteria)criteria, (JoinPoint)joinPoint);
  }
}
