/*
 * Same shape as the LinkedHashMap variant, but forwards to
 * executeProcessForActiveLink_aroundBody548 with two List values in slots 4 and 5.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.value.Value;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure549 extends AroundClosure {

  public ApiBaseImpl$AjcClosure549(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Ints sit boxed in slots 2, 6, 7 and 8 and are unboxed by Conversions.intValue. The
      // receiver is slot 0 and the join point is the last slot, 11.
      return
      ApiBaseImpl.executeProcessForActiveLink_aroundBody548((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      Conversions.intValue(state[2]),
      (String) state[3],
      (List) state[4],
      (List) state[5],
      Conversions.intValue(state[6]),
      Conversions.intValue(state[7]),
      Conversions.intValue(state[8]),
      (StringBuilder) state[9],
      (Value) state[10],
      (JoinPoint) state[11]

      );
  }
}
