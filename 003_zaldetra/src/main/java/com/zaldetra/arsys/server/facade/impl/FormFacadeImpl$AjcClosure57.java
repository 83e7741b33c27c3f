/*
 * Routes a proceed call from around advice into FormFacadeImpl.getVuisFromDef_aroundBody56,
 * unpacking the captured call values into their declared types.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure57 extends AroundClosure {
  public FormFacadeImpl$AjcClosure57(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slots 1 to 6 must hold, in order, a CallContext, byte array, String, int-compatible Number,
    // Boolean and the JoinPoint, or a cast fails with ClassCastException.
    return FormFacadeImpl.getVuisFromDef_aroundBody56((FormFacadeImpl)args[0], (CallContext)state[1], (byte[])state[2], (String)state[3], Conversions.intValue(state[4]), Conversions.booleanValue(state[5]), (JoinPoint)state[6]);
  }
}
