/*
 * Wraps one expandQueryMenu call in an AspectJ AroundClosure. The stored state holds the receiver,
 * context, menu, a number, a Value and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.menu.Menu;
import com.zaldetra.arsys.domain.value.Value;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure109 extends AroundClosure {
  public ApiBaseImpl$AjcClosure109(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 3 is converted back to int before the call. The body returns nothing, so run returns
    // null.
    ApiBaseImpl.expandQueryMenu_aroundBody108(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((Menu) (state[2])), Conversions.intValue(state[3]), ((Value) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
    return null;
  }
}
