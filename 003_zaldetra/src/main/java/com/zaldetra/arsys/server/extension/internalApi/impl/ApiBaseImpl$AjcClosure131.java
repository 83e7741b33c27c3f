/*
 * Wraps one getImageLocators call in an AspectJ AroundClosure. The state holds the receiver,
 * context, a number, a raw List, a string, a property map and the join point, in that order.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure131 extends AroundClosure {
  public ApiBaseImpl$AjcClosure131(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 2 is converted to int. The List is cast without an element type, and the result is
    // returned as an Object.
    return (Object) ApiBaseImpl.getImageLocators_aroundBody130(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), Conversions.intValue(state[2]), ((List) (state[3])), ((String) (state[4])), ((ObjectPropertyMap) (state[5])), ((JoinPoint) (state[6])) /* joinPoint */);
  }
}
