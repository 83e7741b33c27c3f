/*
 * Wraps one getImagesByLocators call in an AspectJ AroundClosure. run unpacks the receiver,
 * context, a number, a raw List, multi-image criteria and the join point from the stored state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure135 extends AroundClosure {
  public ApiBaseImpl$AjcClosure135(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // It has the same slot layout as the getImages closure but calls body 134. Slot 2 is unboxed
    // to int.
    return (Object) ApiBaseImpl.getImagesByLocators_aroundBody134(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), Conversions.intValue(state[2]), ((List) (state[3])), ((ImageGetMultiCriteria) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
  }
}
