/*
 * Keeps the values captured for an AspectJ around advice and, when the advice proceeds, runs
 * ProcessFacadeImpl.getProcessFlowElement_aroundBody80 with the facade taken from the proceed
 * arguments.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure81
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure81(Object[] closureState)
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
    Object elementName = savedState[3];
    Object joinPoint = savedState[4];
    // Saved slot 0 is never read, so whichever facade the advice passes to proceed is the one the
    // body runs on.
    return ProcessFacadeImpl.getProcessFlowElement_aroundBody80(facade, (CallContext)context, (String)processName, (String)elementName, (JoinPoint)joinPoint);
  }
}
