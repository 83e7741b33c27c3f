/*
 * Lets AspectJ around advice resume the flow-element lookup through
 * getProcessFlowElement_aroundBody82, rebuilding the whole call from the state array handed to the
 * constructor.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure83
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure83(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    // The proceed arguments are ignored here, so values passed to proceed do not change the call.
    Object[] savedState = this.state;
    Object facade = (ProcessFacadeImpl)savedState[0];
    Object context = savedState[1];
    Object processName = savedState[2];
    Object elementName = savedState[3];
    Object joinPoint = savedState[4];
    // Slots 0 to 4 must hold facade, context, process name, element name and join point in that
    // order, or the matching cast fails.
    return ProcessFacadeImpl.getProcessFlowElement_aroundBody82((ProcessFacadeImpl)facade, (CallContext)context, (String)processName, (String)elementName, (JoinPoint)joinPoint);
  }
}
