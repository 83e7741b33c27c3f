/*
 * Closure for executeSQLForActiveLink_aroundBody550, the LinkedHashMap overload. run unpacks
 * thirteen state slots and returns the call's result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure551 extends AroundClosure {

  public ApiBaseImpl$AjcClosure551(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Slots 3, 4, 5 and 8 are boxed ints. Slots 9 and 11 are both Value, so swapping them would
      // pass the wrong objects without any cast error, while other misplaced slots throw
      // ClassCastException.
      return
      ApiBaseImpl.executeSQLForActiveLink_aroundBody550((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      Conversions.intValue(state[3]),
      Conversions.intValue(state[4]),
      Conversions.intValue(state[5]),
      (LinkedHashMap) state[6],
      (LinkedHashMap) state[7],
      Conversions.intValue(state[8]),
      (Value) state[9],
      (StringBuilder) state[10],
      (Value) state[11],
      (JoinPoint) state[12]

      );
  }
}
