/*
 * Rebuilds a typed call to FormFacadeImpl.getVuisFromDef_aroundBody60 from the closure's stored
 * state when around advice proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure61 extends AroundClosure {
  public FormFacadeImpl$AjcClosure61(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // Conversions.intValue accepts any Number in slot 4, so a boxed Long, for example, is narrowed
    // to int here rather than rejected.
    return FormFacadeImpl.getVuisFromDef_aroundBody60((FormFacadeImpl)state[0], (CallContext)state[1], (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
  }
}
