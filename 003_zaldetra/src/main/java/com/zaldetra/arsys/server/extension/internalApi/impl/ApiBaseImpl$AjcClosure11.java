/*
 * Wraps one getActiveLinkNames call in an AspectJ AroundClosure. run casts the stored receiver,
 * context, string, number and property map, then passes the join point from the last slot.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure11 extends AroundClosure {
  public ApiBaseImpl$AjcClosure11(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 3 is read as a long, unlike the int slots of most closures here, so the boxed value
    // must be numeric.
    return (Object) ApiBaseImpl.getActiveLinkNames_aroundBody10(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), Conversions.longValue(state[3]), ((ObjectPropertyMap) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
  }
}
