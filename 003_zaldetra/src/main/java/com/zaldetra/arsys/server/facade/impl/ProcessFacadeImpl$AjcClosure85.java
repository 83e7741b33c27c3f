/*
 * Resumes the intercepted flow-element lookup for AspectJ around advice by calling
 * getProcessFlowElement_aroundBody84 with the five values stored in its state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure85
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure85(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    // Unlike closures that read the target from the proceed arguments, this one takes every value,
    // facade included, from saved state and never reads args.
    Object[] savedState = this.state;
    Object facade = (ProcessFacadeImpl)savedState[0];
    Object context = savedState[1];
    Object processName = savedState[2];
    Object elementName = savedState[3];
    Object joinPoint = savedState[4];
    // A slot holding the wrong type raises ClassCastException before the body starts.
    return ProcessFacadeImpl.getProcessFlowElement_aroundBody84((ProcessFacadeImpl)facade, (CallContext)context, (String)processName, (String)elementName, (JoinPoint)joinPoint);
  }
}
