/*
 * Holds the state captured for one advised call as an AspectJ around-closure. When the advice
 * proceeds, run ignores its args and rebuilds the call from this.state: the facade, call context,
 * three strings and join point. It then invokes the static around-body for xmlCreateEntryNoAuth.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class XmlEntryFacadeImpl$AjcClosure9
  extends AroundClosure
{
  public XmlEntryFacadeImpl$AjcClosure9(Object[] closureState)
  {
    super(closureState);
  }
  
  public Object run(Object[] args)
  {
    // Slot order and types are fixed by whoever builds the state array; any mismatch fails here
    // with ClassCastException.
    Object[] closureState = this.state;
    XmlEntryFacadeImpl facade = (XmlEntryFacadeImpl)closureState[0];
    CallContext callContext = (CallContext)closureState[1];
    String stringArg1 = (String)closureState[2];
    String stringArg2 = (String)closureState[3];
    String stringArg3 = (String)closureState[4];
    JoinPoint joinPoint = (JoinPoint)closureState[5];
    return 
    
      XmlEntryFacadeImpl.xmlCreateEntryNoAuth_aroundBody8(facade, callContext, stringArg1, stringArg2, stringArg3, joinPoint);
  }
}
