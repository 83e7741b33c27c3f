/*
 * Unpacks captured call values so around advice can proceed into
 * FormFacadeImpl.getVuisFromDef_aroundBody58 with its typed parameters.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure59 extends AroundClosure {
  public FormFacadeImpl$AjcClosure59(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // Slot 0 supplies the FormFacadeImpl instance that the static body method runs against,
    // followed by the six call values.
    return FormFacadeImpl.getVuisFromDef_aroundBody58((FormFacadeImpl)state[0], (CallContext)state[1], (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
  }
}
