/*
 * Stores a getLocalizedValues call's facade, context and three List arguments so around-advice can
 * resume it; run calls the static void body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure111
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure111(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // All values come from the state captured at construction; run returns null because the body
    // has no result.
    GenericFacadeImpl.getLocalizedValues_aroundBody110((GenericFacadeImpl)state[0], (CallContext)state[1], (List)state[2], (List)state[3], (List)state[4], (JoinPoint)state[5]);return null;
  }
}
