/*
 * Keeps a getFormCacheInfo call's facade, context, string and three Date arguments in the
 * inherited state array; run restores them by position and returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure11
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure11(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slot order is fixed from state[0], the facade, to state[6], the JoinPoint; a state array
    // built in any other order fails these casts.
    return GenericFacadeImpl.getFormCacheInfo_aroundBody10((GenericFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (Date)state[3], (Date)state[4], (Date)state[5], (JoinPoint)state[6]);
  }
}
