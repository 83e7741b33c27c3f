/*
 * Wraps the void setApplicationState_aroundBody560 call with receiver, context, two Strings and
 * the join point taken from state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure561 extends AroundClosure {

  public ApiBaseImpl$AjcClosure561(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      ApiBaseImpl.setApplicationState_aroundBody560((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (String) state[3],
      (JoinPoint) state[4]

      );
      // Returns null because the wrapped call has no result to pass back to the advice.
      return null;
  }
}
