/*
 * Wraps one getVuiIds call in an AspectJ AroundClosure. The constructor's array holds the
 * receiver, context, a string, a number, a property map and the join point, and run unpacks them
 * in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure105 extends AroundClosure {
  public ApiBaseImpl$AjcClosure105(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 3 is converted to int. The body's result is returned as an Object, and the advice
    // passes it on as the result of the join point.
    return (Object) ApiBaseImpl.getVuiIds_aroundBody104(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), Conversions.intValue(state[3]), ((ObjectPropertyMap) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
  }
}
