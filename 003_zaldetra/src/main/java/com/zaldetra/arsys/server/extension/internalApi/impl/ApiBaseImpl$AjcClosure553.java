/*
 * List-based counterpart of the LinkedHashMap SQL closure, forwarding to
 * executeSQLForActiveLink_aroundBody552 with List values in slots 6 and 7.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure553 extends AroundClosure {

  public ApiBaseImpl$AjcClosure553(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Apart from the collection type the layout is identical: ints in slots 3, 4, 5 and 8, Value
      // in 9 and 11, StringBuilder in 10, and the join point last in 12.
      return
      ApiBaseImpl.executeSQLForActiveLink_aroundBody552((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      Conversions.intValue(state[3]),
      Conversions.intValue(state[4]),
      Conversions.intValue(state[5]),
      (List) state[6],
      (List) state[7],
      Conversions.intValue(state[8]),
      (Value) state[9],
      (StringBuilder) state[10],
      (Value) state[11],
      (JoinPoint) state[12]

      );
  }
}
