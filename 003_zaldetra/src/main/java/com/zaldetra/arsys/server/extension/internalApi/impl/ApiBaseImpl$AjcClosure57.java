/*
 * Closure for getVui_aroundBody56. It stores receiver, context, String, a boxed int, a
 * VuiGetCriteria and the join point, and returns the call's result when run.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.VuiGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure57 extends AroundClosure {

  public ApiBaseImpl$AjcClosure57(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
      Object[] state = super.state;
      // Conversions.intValue unboxes slot 3, so that slot must hold a Number rather than any other
      // object.
      return
      ApiBaseImpl.getVui_aroundBody56((ApiBaseImpl) state[0],
      (InternalCallContext) state[1],
      (String) state[2],
      Conversions.intValue(state[3]),
      (VuiGetCriteria) state[4],
      (JoinPoint) state[5]

      );
  }
}
