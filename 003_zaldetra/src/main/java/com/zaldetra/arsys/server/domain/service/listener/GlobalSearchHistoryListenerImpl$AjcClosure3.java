/*
 * An AspectJ AroundClosure whose run calls init_aroundBody2 with the listener and a join point.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GlobalSearchHistoryListenerImpl$AjcClosure3 extends AroundClosure
{
  public GlobalSearchHistoryListenerImpl$AjcClosure3(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // Both the listener and the join point come from the captured state, so the run arguments are
    // not read.
    GlobalSearchHistoryListenerImpl.init_aroundBody2((GlobalSearchHistoryListenerImpl)closureState[0], (JoinPoint)closureState[1]);
    return null;
  }
}
