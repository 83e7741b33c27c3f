/*
 * Wraps one getListImage call in an AspectJ AroundClosure. The state holds the receiver, context,
 * a number, a raw List, a string, a property map and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure129 extends AroundClosure {
  public ApiBaseImpl$AjcClosure129(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Here the int sits in slot 2, before the List, and is unboxed by Conversions.intValue. The
    // result is returned as an Object.
    return (Object) ApiBaseImpl.getListImage_aroundBody128(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), Conversions.intValue(state[2]), ((List) (state[3])), ((String) (state[4])), ((ObjectPropertyMap) (state[5])), ((JoinPoint) (state[6])) /* joinPoint */);
  }
}
