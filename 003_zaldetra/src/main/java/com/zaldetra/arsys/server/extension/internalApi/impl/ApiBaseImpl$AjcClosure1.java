/*
 * Wraps one createActiveLink call in an AspectJ AroundClosure: the constructor keeps the operands,
 * and run casts them back and calls ApiBaseImpl.createActiveLink_aroundBody0.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure1 extends AroundClosure {
  public ApiBaseImpl$AjcClosure1(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The slot order must be receiver, context, link, two strings, then the join point; a slot of
    // the wrong type throws ClassCastException.
    ApiBaseImpl.createActiveLink_aroundBody0(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((ActiveLink) (state[2])),
        ((String) (state[3])), ((String) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
    return null;
  }
}
