/*
 * Wraps the void setServerExtensionState_aroundBody582 call, passing receiver, context, a String
 * and a flag taken from state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure583 extends AroundClosure {

  public ApiBaseImpl$AjcClosure583(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 3 is a boxed Boolean unboxed by Conversions.booleanValue. run then returns null since
      // the call has no result.
      ApiBaseImpl.setServerExtensionState_aroundBody582((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      Conversions.booleanValue(state[3]),
      (JoinPoint) state[4]

      );
      return null;
  }
}
