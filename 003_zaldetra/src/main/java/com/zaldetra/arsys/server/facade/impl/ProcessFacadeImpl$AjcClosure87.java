/*
 * Replays the flow-element lookup for AspectJ around advice, passing the captured facade, context,
 * both names and join point to getProcessFlowElement_aroundBody86.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure87
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure87(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    Object[] savedState = this.state;
    // The facade is cast as soon as it is read, so a wrong type in slot 0 fails before any other
    // slot is touched.
    ProcessFacadeImpl facade = (ProcessFacadeImpl)savedState[0];
    Object context = savedState[1];
    Object processName = savedState[2];
    Object elementName = savedState[3];
    Object joinPoint = savedState[4];
    // The args passed to run are not consulted, so the call always uses the captured values.
    return ProcessFacadeImpl.getProcessFlowElement_aroundBody86(facade, (CallContext)context, (String)processName, (String)elementName, (JoinPoint)joinPoint);
  }
}
