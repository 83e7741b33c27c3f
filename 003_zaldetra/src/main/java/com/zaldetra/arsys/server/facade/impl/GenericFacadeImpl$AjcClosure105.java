/*
 * Stores a getLocalizedValues call's context and three List arguments so around-advice can resume
 * it; run calls the static body method, which returns nothing.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure105
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure105(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is read from run's args[0] rather than state[0]; null is returned because run
    // must yield an Object.
    GenericFacadeImpl.getLocalizedValues_aroundBody104((GenericFacadeImpl)args[0], (CallContext)state[1], (List)state[2], (List)state[3], (List)state[4], (JoinPoint)state[5]);return null;
  }
}
