/*
 * Wraps one expandMenu call in an AspectJ AroundClosure. run unpacks four slots in order: the
 * receiver, context, menu and join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.menu.Menu;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure107 extends AroundClosure {
  public ApiBaseImpl$AjcClosure107(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The body returns nothing, so run returns null.
    ApiBaseImpl.expandMenu_aroundBody106(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((Menu) (state[2])), ((JoinPoint) (state[3])) /* joinPoint */);
    return null;
  }
}
