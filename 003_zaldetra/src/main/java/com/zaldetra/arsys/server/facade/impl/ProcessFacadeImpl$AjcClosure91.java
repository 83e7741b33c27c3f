/*
 * Lets AspectJ around advice continue the GUID-by-name lookup by calling
 * getProcessGuidByName_aroundBody90 with values taken only from the constructor's state array.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ProcessFacadeImpl$AjcClosure91
  extends AroundClosure
{
  public ProcessFacadeImpl$AjcClosure91(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    // The state has four slots: facade, context, process name and join point. The arguments passed
    // to run are ignored.
    Object[] savedState = this.state;
    Object facade = (ProcessFacadeImpl)savedState[0];
    Object context = savedState[1];
    Object processName = savedState[2];
    Object joinPoint = savedState[3];
    // A wrong type in any slot fails its cast before the body runs.
    return ProcessFacadeImpl.getProcessGuidByName_aroundBody90((ProcessFacadeImpl)facade, (CallContext)context, (String)processName, (JoinPoint)joinPoint);
  }
}
