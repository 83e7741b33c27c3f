/*
 * Lets AspectJ around advice run the createOverlay body, passing the instance, context,
 * MetadataDefLocator, a String, two Long values and the join point from state slots 0 to 6.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure407 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    // Each slot is cast to its parameter type, so a value of the wrong type in any slot throws
    // ClassCastException.
    ApiBaseImpl.createOverlay_aroundBody406((ApiBaseImpl)state[0], (InternalCallContext)state[1], (MetadataDefLocator)state[2], (String)state[3], (Long)state[4], (Long)state[5], (JoinPoint)state[6]);
    return null;
  }
  
  public ApiBaseImpl$AjcClosure407(Object[] state) {
    super(state);
  }
}
