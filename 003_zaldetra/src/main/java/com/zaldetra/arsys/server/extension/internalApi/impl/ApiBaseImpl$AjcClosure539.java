/*
 * Keeps the arguments of executeSQL_aroundBody538 in the closure state and replays them in run,
 * returning whatever that method returns.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure539 extends AroundClosure {

  public ApiBaseImpl$AjcClosure539(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 3 holds a boxed number, so Conversions.intValue turns it back into an int. Every
      // other slot is a plain cast, and a wrong type throws ClassCastException.
      return
      ApiBaseImpl.executeSQL_aroundBody538((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      Conversions.intValue(state[3]),
      (Value) state[4],
      (JoinPoint) state[5]

      );
  }
}
