/*
 * Lets AspectJ around advice run the clearDebugBreakpoint body on demand; the state array holds
 * the instance, context, a boxed int and the join point, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure397 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    // Conversions unwraps slot 2 into the int parameter.
    ApiBaseImpl.clearDebugBreakpoint_aroundBody396((ApiBaseImpl)state[0], (InternalCallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (JoinPoint)state[3]);
    return null;
  }
  
  public ApiBaseImpl$AjcClosure397(Object[] state) {
    super(state);
  }
}
