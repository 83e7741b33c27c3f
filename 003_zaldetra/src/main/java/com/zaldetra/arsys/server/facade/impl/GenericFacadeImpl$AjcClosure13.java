/*
 * Keeps a getFormCacheInfo call's facade, context, string and three Date arguments in the
 * inherited state array; run restores them by position and returns the body method's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure13
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure13(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The three Date slots, 3 to 5, are passed in order, so swapping them in the state array would
    // silently swap the dates the body sees.
    return GenericFacadeImpl.getFormCacheInfo_aroundBody12((GenericFacadeImpl)state[0], (CallContext)state[1], (String)state[2], (Date)state[3], (Date)state[4], (Date)state[5], (JoinPoint)state[6]);
  }
}
