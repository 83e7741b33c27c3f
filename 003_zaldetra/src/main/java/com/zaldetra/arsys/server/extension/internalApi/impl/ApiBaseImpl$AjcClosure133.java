/*
 * Wraps one getImages call in an AspectJ AroundClosure. run unpacks the receiver, context, a
 * number, a raw List, multi-image criteria and the join point from the stored state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetMultiCriteria;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure133 extends AroundClosure {
  public ApiBaseImpl$AjcClosure133(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 2 is converted to int by Conversions.intValue. The body's result goes back to the
    // advice as an Object.
    return (Object) ApiBaseImpl.getImages_aroundBody132(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), Conversions.intValue(state[2]), ((List) (state[3])), ((ImageGetMultiCriteria) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
  }
}
