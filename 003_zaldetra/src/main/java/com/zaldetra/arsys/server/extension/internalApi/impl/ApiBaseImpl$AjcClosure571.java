/*
 * Replays getApplicationMessages_aroundBody570 with receiver, context, one String and the join
 * point held in state. It returns the call's result and ignores run's own args.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure571 extends AroundClosure {

  public ApiBaseImpl$AjcClosure571(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.getApplicationMessages_aroundBody570((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      (JoinPoint) state[3]

      );
  }
}
