/*
 * Continues the GUID-by-name lookup for AspectJ around advice by unpacking four captured values
 * and passing them to getProcessGuidByName_aroundBody92.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure93
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure93(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    // Only saved state is read, so arguments given to proceed leave the call unchanged.
    Object[] savedState = this.state;
    Object facade = (ProcessFacadeImpl)savedState[0];
    Object context = savedState[1];
    Object processName = savedState[2];
    Object joinPoint = savedState[3];
    // The order of the slots must be facade, context, name, join point, or a cast here throws.
    return ProcessFacadeImpl.getProcessGuidByName_aroundBody92((ProcessFacadeImpl)facade, (CallContext)context, (String)processName, (JoinPoint)joinPoint);
  }
}
