/*
 * Lets AspectJ around advice continue the name-by-GUID lookup through
 * getProcessNameByGuid_aroundBody98, taking facade, context, GUID and join point from saved state.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure99
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure99(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    // The array passed to run is ignored, so the captured values are always the ones used.
    Object[] savedState = this.state;
    Object facade = (ProcessFacadeImpl)savedState[0];
    Object context = savedState[1];
    Object processGuid = savedState[2];
    Object joinPoint = savedState[3];
    // A mismatched type in any of the four slots throws ClassCastException here.
    return ProcessFacadeImpl.getProcessNameByGuid_aroundBody98((ProcessFacadeImpl)facade, (CallContext)context, (String)processGuid, (JoinPoint)joinPoint);
  }
}
