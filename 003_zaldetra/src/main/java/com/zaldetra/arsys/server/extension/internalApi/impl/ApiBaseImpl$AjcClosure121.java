/*
 * Wraps the locator-based getImage call in an AspectJ AroundClosure. run casts the receiver,
 * context, MetadataDefLocator, criteria and join point, then returns the result.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.criteria.ImageGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure121 extends AroundClosure {
  public ApiBaseImpl$AjcClosure121(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // This calls the body numbered 120. Slot 2 must be a MetadataDefLocator, not a String, or the
    // cast fails.
    return (Object) ApiBaseImpl.getImage_aroundBody120(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((MetadataDefLocator) (state[2])), ((ImageGetCriteria) (state[3])), ((JoinPoint) (state[4])) /* joinPoint */);
  }
}
