/*
 * Lets around advice proceed into FormFacadeImpl.getFieldsFromDef_aroundBody54 by turning the
 * Object array captured with the closure back into that method's typed parameters.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure55 extends AroundClosure {
  /**
   * AroundClosure keeps this array as state, so it must hold seven slots in exactly the order run
   * reads them, with the JoinPoint last.
   */
  public FormFacadeImpl$AjcClosure55(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // Slots 4 and 5 go through Conversions, which gives 0 or false for a null slot; a slot of any
    // other wrong type throws ClassCastException.
    return FormFacadeImpl.getFieldsFromDef_aroundBody54((FormFacadeImpl)state[0], (CallContext)state[1], (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
  }
}
