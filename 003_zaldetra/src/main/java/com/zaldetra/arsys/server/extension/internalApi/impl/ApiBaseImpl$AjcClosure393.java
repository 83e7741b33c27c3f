/*
 * Lets AspectJ around advice run the terminateDebugAPI body on demand, passing the instance,
 * context, an int and the join point from state slots 0 to 3 to the static body method.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure393 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    // Slot 2 holds a boxed number, which Conversions turns back into the int parameter.
    ApiBaseImpl.terminateDebugAPI_aroundBody392((ApiBaseImpl)state[0], (InternalCallContext)state[1], org.aspectj.runtime.internal.Conversions.intValue(state[2]), (JoinPoint)state[3]);
    return null;
  }
  
  public ApiBaseImpl$AjcClosure393(Object[] state) {
    super(state);
  }
}
