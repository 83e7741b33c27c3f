/*
 * Carries the service and join point for the init call and, when run, executes init's body, which
 * initializes the base service and caches stored records.
 */
package com.zaldetra.arsys.server.domain.ebo.rls.impl;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class RLSAutoDiscoveryServiceImpl$AjcClosure1
  extends AroundClosure
{
  public RLSAutoDiscoveryServiceImpl$AjcClosure1(Object[] closureState)
  {
    super(closureState);
  }

  public Object run(Object[] args)
  {
    Object[] closureState = super.state;
    // The service is taken from args[0] at run time, while the join point comes from the stored
    // state.
    RLSAutoDiscoveryServiceImpl.init_aroundBody0((RLSAutoDiscoveryServiceImpl)args[0], (JoinPoint)closureState[1]);
    return null;
  }
}
