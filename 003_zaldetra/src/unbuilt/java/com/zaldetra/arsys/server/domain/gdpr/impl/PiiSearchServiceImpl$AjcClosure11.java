/*
 * AspectJ around closure for createFailureEntryInSearchForm. run ignores its args and rebuilds the
 * call from the stored state.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiSearchServiceImpl$AjcClosure11
  extends AroundClosure
{
  public PiiSearchServiceImpl$AjcClosure11(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Slots run service, context, two Strings, the Exception, then the JoinPoint, and their order
    // must match the captured array. run returns null.
    PiiSearchServiceImpl.createFailureEntryInSearchForm_aroundBody10((PiiSearchServiceImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (String)closureState[3], (Exception)closureState[4], (JoinPoint)closureState[5]);
    return null;
  }
}
