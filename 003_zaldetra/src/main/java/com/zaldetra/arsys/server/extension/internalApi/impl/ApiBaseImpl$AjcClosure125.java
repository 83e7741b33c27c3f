/*
 * Wraps one deleteImage call in an AspectJ AroundClosure. The state holds seven slots: receiver,
 * context, a string, a number, two strings and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure125 extends AroundClosure {
  public ApiBaseImpl$AjcClosure125(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 3 is converted to int, and the join point is in slot 6. The body returns nothing, so
    // run returns null.
    ApiBaseImpl.deleteImage_aroundBody124(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), Conversions.intValue(state[3]), ((String) (state[4])), ((String) (state[5])), ((JoinPoint) (state[6])) /* joinPoint */);
    return null;
  }
}
