/*
 * Lets AspectJ around advice run the isEventStatisticsExist body with the instance, context, one
 * String and the join point from state slots 0 to 3.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure443 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    // The body returns a primitive boolean, which Conversions boxes so that run can return an
    // Object.
    return org.aspectj.runtime.internal.Conversions.booleanObject(ApiBaseImpl.isEventStatisticsExist_aroundBody442((ApiBaseImpl)state[0], (InternalCallContext)state[1], (String)state[2], (JoinPoint)state[3]));
  }
  
  public ApiBaseImpl$AjcClosure443(Object[] state) {
    super(state);
  }
}
