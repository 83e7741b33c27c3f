/*
 * AspectJ around closure for updateStatus in PiiSearchServiceImpl. When the advice proceeds, run
 * ignores its args, unpacks the captured state and calls the static body.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.entry.Entry;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiSearchServiceImpl$AjcClosure1
  extends AroundClosure
{
  public PiiSearchServiceImpl$AjcClosure1(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Slots 0–3 hold the service, CallContext, Entry and JoinPoint. If that order does not match
    // the order the state array was filled in, a ClassCastException is thrown. The result is
    // always null.
    PiiSearchServiceImpl.updateStatus_aroundBody0((PiiSearchServiceImpl)closureState[0], (CallContext)closureState[1], (Entry)closureState[2], (JoinPoint)closureState[3]);
    return null;
  }
}
