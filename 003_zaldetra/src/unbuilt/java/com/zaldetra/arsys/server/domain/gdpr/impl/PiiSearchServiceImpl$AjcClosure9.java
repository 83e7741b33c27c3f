/*
 * AspectJ around closure for createEntryInForm. run ignores its args and replays the call from the
 * state captured earlier.
 */
package com.zaldetra.arsys.server.domain.gdpr.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PiiSearchServiceImpl$AjcClosure9
  extends AroundClosure
{
  public PiiSearchServiceImpl$AjcClosure9(Object[] state)
  {
    super(state);
  }
  
  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Slots 2 through 8 are seven Strings that follow the service and context, and the JoinPoint
    // comes last. Passing them in a different order would silently swap arguments. run returns
    // null.
    PiiSearchServiceImpl.createEntryInForm_aroundBody8((PiiSearchServiceImpl)closureState[0], (CallContext)closureState[1], (String)closureState[2], (String)closureState[3], (String)closureState[4], (String)closureState[5], (String)closureState[6], (String)closureState[7], (String)closureState[8], (JoinPoint)closureState[9]);
    return null;
  }
}
