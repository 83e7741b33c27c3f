/*
 * Closure for executeProcessForActiveLink_aroundBody546, the overload taking two LinkedHashMap
 * values. It stores twelve arguments and returns the call's result when run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure547 extends AroundClosure {

  public ApiBaseImpl$AjcClosure547(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Slots 2, 6, 7 and 8 hold boxed ints unboxed with Conversions.intValue, and the rest are
      // cast. A state array with fewer than twelve entries fails with
      // ArrayIndexOutOfBoundsException.
      return
      ApiBaseImpl.executeProcessForActiveLink_aroundBody546((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      Conversions.intValue(state[2]),
      (String) state[3],
      (LinkedHashMap) state[4],
      (LinkedHashMap) state[5],
      Conversions.intValue(state[6]),
      Conversions.intValue(state[7]),
      Conversions.intValue(state[8]),
      (StringBuilder) state[9],
      (Value) state[10],
      (JoinPoint) state[11]

      );
  }
}
