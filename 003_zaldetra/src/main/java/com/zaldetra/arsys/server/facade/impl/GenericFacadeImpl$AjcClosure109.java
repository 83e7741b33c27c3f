/*
 * Stores a getLocalizedValues call's facade, context and three List arguments so around-advice can
 * resume it; run calls the static void body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure109
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure109(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is taken from state[0] and run's args are ignored; null stands in for the void
    // body's missing result.
    GenericFacadeImpl.getLocalizedValues_aroundBody108((GenericFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (List)state[3], (List)state[4], (JoinPoint)state[5]);return null;
  }
}
