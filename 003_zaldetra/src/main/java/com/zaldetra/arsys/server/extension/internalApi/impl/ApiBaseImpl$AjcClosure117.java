/*
 * Wraps one deleteRelatedEntries call in an AspectJ AroundClosure. run unpacks the receiver,
 * context, two strings, the associations to follow and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.association.impl.AssociationsToFollow;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure117 extends AroundClosure {
  public ApiBaseImpl$AjcClosure117(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The slot order must match the array passed to the constructor. Because the body returns
    // nothing, run returns null.
    ApiBaseImpl.deleteRelatedEntries_aroundBody116(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), ((String) (state[3])), ((AssociationsToFollow) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
    return null;
  }
}
