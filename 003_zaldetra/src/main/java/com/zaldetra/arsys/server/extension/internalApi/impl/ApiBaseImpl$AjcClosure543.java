/*
 * Replays executeProcess_aroundBody542 from the stored state array and returns its result to the
 * around advice.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure543 extends AroundClosure {

  public ApiBaseImpl$AjcClosure543(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // The int argument travels boxed in slot 3 and is unboxed with Conversions.intValue, so the
      // constructor's array must keep exactly this slot order.
      return
      ApiBaseImpl.executeProcess_aroundBody542((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      Conversions.intValue(state[3]),
      (JoinPoint) state[4]

      );
  }
}
