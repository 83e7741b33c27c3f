/*
 * Lets AspectJ around advice run the beginClientTransaction body with the instance, context and
 * join point from state slots 0 to 2, returning its result to the advice unchanged.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure403 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    return ApiBaseImpl.beginClientTransaction_aroundBody402((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
  }
  
  public ApiBaseImpl$AjcClosure403(Object[] state) {
    super(state);
  }
}
