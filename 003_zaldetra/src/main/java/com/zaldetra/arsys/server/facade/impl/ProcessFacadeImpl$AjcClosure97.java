/*
 * Resumes the name-by-GUID lookup for AspectJ around advice, running
 * getProcessNameByGuid_aroundBody96 on the facade from the proceed arguments with the saved
 * context, GUID and join point.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure97
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure97(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    Object[] savedState = this.state;
    // the target comes from the proceed arguments, the rest from the saved state
    ProcessFacadeImpl facade = (ProcessFacadeImpl)args[0];
    Object context = savedState[1];
    // Slot 2 holds the GUID string here rather than a name, and the join point follows it at slot
    // 3.
    Object processGuid = savedState[2];
    Object joinPoint = savedState[3];
    // Saved slot 0 is never used, so the facade comes only from the proceed arguments.
    return ProcessFacadeImpl.getProcessNameByGuid_aroundBody96(facade, (CallContext)context, (String)processGuid, (JoinPoint)joinPoint);
  }
}
