/*
 * Lets AspectJ around advice run the clearAllDebugBreakpoints body, passing the instance, context
 * and join point from state slots 0 to 2; because the body is void, run returns null.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure399 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    ApiBaseImpl.clearAllDebugBreakpoints_aroundBody398((ApiBaseImpl)state[0], (InternalCallContext)state[1], (JoinPoint)state[2]);
    return null;
  }
  
  public ApiBaseImpl$AjcClosure399(Object[] state) {
    super(state);
  }
}
