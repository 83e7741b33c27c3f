/*
 * Wraps one createAssociation call in an AspectJ AroundClosure. run unpacks the receiver, context,
 * association, two strings and the join point from the stored state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.Association;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure139 extends AroundClosure {
  public ApiBaseImpl$AjcClosure139(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The slot order must match the constructor's array. The body returns nothing, so run returns
    // null.
    ApiBaseImpl.createAssociation_aroundBody138(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((Association) (state[2])), ((String) (state[3])), ((String) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
    return null;
  }
}
