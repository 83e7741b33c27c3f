/*
 * Wraps one getActiveLinkLocators call in an AspectJ AroundClosure. run casts the stored receiver,
 * context, string, number and property map, then passes the join point from slot 5.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ApiBaseImpl$AjcClosure13 extends AroundClosure {
  public ApiBaseImpl$AjcClosure13(Object[] args) {
    super(args);
  }

  public Object run(final Object[] args) {
    Object[] state = this.state;

    // Slot 3 is read as a long with Conversions.longValue. The body's locators are returned to the
    // advice as an Object.
    return (Object) ApiBaseImpl.getActiveLinkLocators_aroundBody12(((ApiBaseImpl) (state[0])) /* this */,
        ((InternalCallContext) (state[1])), ((String) (state[2])), Conversions.longValue(state[3]), ((ObjectPropertyMap) (state[4])), ((JoinPoint) (state[5])) /* joinPoint */);
  }
}
