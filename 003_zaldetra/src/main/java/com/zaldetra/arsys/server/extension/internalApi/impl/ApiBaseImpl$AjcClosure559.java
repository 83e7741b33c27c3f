/*
 * Replays getApplicationState_aroundBody558 with the receiver, context, one String and join point
 * stored at construction, returning its result. The args passed to run are not used.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure559 extends AroundClosure {

  public ApiBaseImpl$AjcClosure559(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.getApplicationState_aroundBody558((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (JoinPoint) state[3]

      );
  }
}
