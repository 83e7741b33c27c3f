/*
 * Wraps one deleteAssociation call in an AspectJ AroundClosure. The state holds the receiver,
 * context, a string, DeleteOptions, two strings and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure143 extends AroundClosure {
  public ApiBaseImpl$AjcClosure143(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The join point sits in slot 6. The body returns nothing, so run returns null.
    ApiBaseImpl.deleteAssociation_aroundBody142(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), ((DeleteOptions) (state[3])), ((String) (state[4])), ((String) (state[5])), ((JoinPoint) (state[6])) /* joinPoint */);
    return null;
  }
}
