/*
 * Closure for getEntryPoints_aroundBody564, replaying ten stored arguments and returning the
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure565 extends AroundClosure {

  public ApiBaseImpl$AjcClosure565(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Slot 3 feeds a long parameter through Conversions.longValue, while slots 2, 7 and 8 go
      // through intValue. Each of these slots must hold a Number, and the other slots are plain
      // casts.
      return
      ApiBaseImpl.getEntryPoints_aroundBody564((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      Conversions.intValue(state[2]),
      Conversions.longValue(state[3]),
      (List) state[4],
      (List) state[5],
      (String) state[6],
      Conversions.intValue(state[7]),
      Conversions.intValue(state[8]),
      (JoinPoint) state[9]

      );
  }
}
