/*
 * Closure for handleSignal_aroundBody574 that passes a SignalType from slot 2 and a String from
 * slot 3 between the context and join point, returning the call's result. A non-SignalType in slot
 * 2 throws ClassCastException.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.signal.SignalType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure575 extends AroundClosure {

  public ApiBaseImpl$AjcClosure575(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      return
      ApiBaseImpl.handleSignal_aroundBody574((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (SignalType) state[2],
      (String) state[3],
      (JoinPoint) state[4]

      );
  }
}
