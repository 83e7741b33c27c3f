/*
 * Resumes the GUID-by-name lookup for AspectJ around advice, calling
 * getProcessGuidByName_aroundBody88 with the facade from the proceed arguments and context, name
 * and join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure89
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure89(Object[] closureState)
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
    // This call has one argument fewer than the flow-element variants, so the join point sits at
    // slot 3, not slot 4.
    Object joinPoint = savedState[3];
    // Saved slot 0 is not read, so the proceed target decides which facade runs the body.
    return ProcessFacadeImpl.getProcessGuidByName_aroundBody88(facade, (CallContext)context, (String)processName, (JoinPoint)joinPoint);
  }
}
