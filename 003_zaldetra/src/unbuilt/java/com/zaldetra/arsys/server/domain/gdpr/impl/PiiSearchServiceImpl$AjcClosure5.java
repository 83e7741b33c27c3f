/*
 * AspectJ around closure for validateFieldsForGDPRexecution. Its run method ignores the passed
 * args and reuses the captured state.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;
import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiSearchServiceImpl$AjcClosure5
  extends AroundClosure
{
  public PiiSearchServiceImpl$AjcClosure5(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Slots are service, context, a String, a raw Set, a raw List and the JoinPoint. A type
    // mismatch in any slot throws ClassCastException. run returns null.
    PiiSearchServiceImpl.validateFieldsForGDPRexecution_aroundBody4((PiiSearchServiceImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (Set)closureState[3], (List)closureState[4], (JoinPoint)closureState[5]);
    return null;
  }
}
