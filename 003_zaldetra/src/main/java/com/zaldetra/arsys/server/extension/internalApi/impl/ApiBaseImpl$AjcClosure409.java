/*
 * Lets AspectJ around advice run the convertOverlay body and return its result, passing the
 * instance, context, two MetadataDefLocator values, a String, an OverlayConversionType and the
 * join point from slots 0 to 6.
 */
package com.zaldetra.arsys.server.extension.internalApi.impl;

import com.zaldetra.arsys.domain.context.InternalCallContext;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;
import com.zaldetra.arsys.domain.overlay.OverlayConversionType;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ApiBaseImpl$AjcClosure409 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = super.state;
    // The slot order must match the body's parameter order exactly, since both locators share one
    // type.
    return ApiBaseImpl.convertOverlay_aroundBody408((ApiBaseImpl)state[0], (InternalCallContext)state[1], (MetadataDefLocator)state[2], (MetadataDefLocator)state[3], (String)state[4], (OverlayConversionType)state[5], (JoinPoint)state[6]);
  }
  
  public ApiBaseImpl$AjcClosure409(Object[] state) {
    super(state);
  }
}
