/*
 * Wraps one getRelatedEntryLocators call in an AspectJ AroundClosure. The state has five slots:
 * receiver, context, entry locator, a raw List and the join point.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.locators.EntryLocator;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure111 extends AroundClosure {
  public ApiBaseImpl$AjcClosure111(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // The List is cast without an element type, so its contents are not checked at this call.
    return (Object) ApiBaseImpl.getRelatedEntryLocators_aroundBody110(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((EntryLocator) (state[2])), ((List) (state[3])), ((JoinPoint) (state[4])) /* joinPoint */);
  }
}
