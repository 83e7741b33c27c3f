/*
 * Wraps the string-keyed getImage call in an AspectJ AroundClosure. run casts the receiver,
 * context, name string, criteria and join point, then returns the image result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure119 extends AroundClosure {
  public ApiBaseImpl$AjcClosure119(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // This calls the body numbered 118. The locator-based overload goes through a separate
    // closure.
    return (Object) ApiBaseImpl.getImage_aroundBody118(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), ((ImageGetCriteria) (state[3])), ((JoinPoint) (state[4])) /* joinPoint */);
  }
}
