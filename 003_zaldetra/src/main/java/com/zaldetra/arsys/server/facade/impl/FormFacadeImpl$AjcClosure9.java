/*
 * Rebuilds the call to FormFacadeImpl.getFormLocators_aroundBody8 from captured state: a
 * CallContext, two ints, a String, a Set, an ObjectPropertyMap and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure9 extends AroundClosure {
  public FormFacadeImpl$AjcClosure9(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Both int slots go through Conversions.intValue, which accepts any Number and turns null into
    // 0.
    return FormFacadeImpl.getFormLocators_aroundBody8((FormFacadeImpl)args[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String)state[4], (Set)state[5], (ObjectPropertyMap)state[6], (JoinPoint)state[7]);
  }
}
