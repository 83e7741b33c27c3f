/*
 * Wraps one createImage call in an AspectJ AroundClosure. run unpacks the receiver, context, image
 * object, two strings and the join point from the stored state.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure123 extends AroundClosure {
  public ApiBaseImpl$AjcClosure123(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The slot order must match the constructor's array. The body returns nothing, so run returns
    // null.
    ApiBaseImpl.createImage_aroundBody122(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((ImageObject) (state[2])), ((String) (state[3])), ((String) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
    return null;
  }
}
