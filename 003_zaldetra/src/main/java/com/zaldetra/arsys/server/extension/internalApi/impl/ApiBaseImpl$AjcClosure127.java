/*
 * Wraps one setImage call in an AspectJ AroundClosure. run casts the receiver, context, image
 * object, set criteria and two strings, then passes the join point from slot 6.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ImageSetCriteria;
import com.zaldetra.arsys.domain.image.ImageObject;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure127 extends AroundClosure {
  public ApiBaseImpl$AjcClosure127(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The slot order must match the constructor's array, or a cast fails with ClassCastException.
    // The body returns nothing, so run returns null.
    ApiBaseImpl.setImage_aroundBody126(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((ImageObject) (state[2])), ((ImageSetCriteria) (state[3])), ((String) (state[4])), ((String) (state[5])), ((JoinPoint) (state[6])) /* joinPoint */);
    return null;
  }
}
