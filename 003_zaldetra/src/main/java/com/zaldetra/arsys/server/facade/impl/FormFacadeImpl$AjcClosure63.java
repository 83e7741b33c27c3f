/*
 * Turns the closure's captured call values back into typed parameters and calls
 * FormFacadeImpl.getVuisFromDef_aroundBody62 when around advice proceeds.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure63 extends AroundClosure {
  public FormFacadeImpl$AjcClosure63(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // The array needs at least seven entries; a shorter one throws ArrayIndexOutOfBoundsException
    // before the body is reached.
    return FormFacadeImpl.getVuisFromDef_aroundBody62((FormFacadeImpl)state[0], (CallContext)state[1], (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
  }
}
