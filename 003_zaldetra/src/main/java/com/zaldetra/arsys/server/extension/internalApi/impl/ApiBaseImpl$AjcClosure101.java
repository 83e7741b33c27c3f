/*
 * Wraps one changeVuiId call in an AspectJ AroundClosure, so around advice can resume it. run
 * reads the receiver, context, a string, two numbers and the join point from the stored state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure101 extends AroundClosure {
  public ApiBaseImpl$AjcClosure101(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slots 3 and 4 are turned back into int by Conversions.intValue. The body returns nothing, so
    // run returns null.
    ApiBaseImpl.changeVuiId_aroundBody100(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), Conversions.intValue(state[3]), Conversions.intValue(state[4]), ((JoinPoint) (state[5])) /* joinPoint */);
    return null;
  }
}
