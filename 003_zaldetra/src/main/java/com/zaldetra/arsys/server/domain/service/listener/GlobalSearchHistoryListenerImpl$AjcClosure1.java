/*
 * An AspectJ AroundClosure whose run calls init_aroundBody0 with the listener and a join point.
 */
package com.zaldetra.arsys.server.domain.service.listener;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GlobalSearchHistoryListenerImpl$AjcClosure1 extends AroundClosure
{
  public GlobalSearchHistoryListenerImpl$AjcClosure1(Object[] state)
  {
    super(state);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = this.state;
    // The listener comes from args[0], not from the closure state, while state[1] supplies the
    // JoinPoint.
    GlobalSearchHistoryListenerImpl.init_aroundBody0((GlobalSearchHistoryListenerImpl)args[0], (JoinPoint)closureState[1]);
    return null;
  }
}
