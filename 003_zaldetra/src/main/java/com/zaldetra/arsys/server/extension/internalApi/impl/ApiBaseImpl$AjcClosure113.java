/*
 * Wraps one getRelatedEntriesByGUID call in an AspectJ AroundClosure. run unpacks the receiver,
 * context, two strings, the associations to follow and the join point, then returns the body's
 * result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure113 extends AroundClosure {
  public ApiBaseImpl$AjcClosure113(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // A slot holding the wrong type fails here with ClassCastException before the body runs.
    return (Object) ApiBaseImpl.getRelatedEntriesByGUID_aroundBody112(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), ((String) (state[3])), ((AssociationsToFollow) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
  }
}
