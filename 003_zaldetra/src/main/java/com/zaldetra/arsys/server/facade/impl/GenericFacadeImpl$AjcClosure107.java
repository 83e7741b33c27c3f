/*
 * Stores a getLocalizedValues call's facade, context and three List arguments so around-advice can
 * resume it; run calls the static void body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure107
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure107(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Every argument, the facade included, comes from the captured state; null is returned because
    // the body yields no value.
    GenericFacadeImpl.getLocalizedValues_aroundBody106((GenericFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (List)state[3], (List)state[4], (JoinPoint)state[5]);return null;
  }
}
