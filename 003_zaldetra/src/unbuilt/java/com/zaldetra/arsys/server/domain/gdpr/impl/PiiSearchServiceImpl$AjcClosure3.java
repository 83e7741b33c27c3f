/*
 * AspectJ around closure for getCurrentFieldValue. run ignores its args and reads everything from
 * the state array captured when the closure was built.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiSearchServiceImpl$AjcClosure3
  extends AroundClosure
{
  public PiiSearchServiceImpl$AjcClosure3(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Slots hold service, context, two Strings, a raw List and the JoinPoint. The body's result
    // passes back unchanged as the proceed value.
    return PiiSearchServiceImpl.getCurrentFieldValue_aroundBody2((PiiSearchServiceImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (String)closureState[3], (List)closureState[4], (JoinPoint)closureState[5]);
  }
}
