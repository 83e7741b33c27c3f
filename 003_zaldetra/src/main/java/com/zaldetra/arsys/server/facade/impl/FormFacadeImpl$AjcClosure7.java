/*
 * Rebuilds the call to FormFacadeImpl.getFormNames_aroundBody6 from captured state: a CallContext,
 * two ints, a String, a Set, an ObjectPropertyMap and the JoinPoint.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.Set;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class FormFacadeImpl$AjcClosure7 extends AroundClosure {
  public FormFacadeImpl$AjcClosure7(Object[] args) {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;

    // Slots 2 and 3 both become ints, so their order in the array alone decides which parameter
    // each fills; nothing here can detect a swap.
    return FormFacadeImpl.getFormNames_aroundBody6((FormFacadeImpl)state[0], (CallContext)state[1], Conversions.intValue(state[2]), Conversions.intValue(state[3]), (String)state[4], (Set)state[5], (ObjectPropertyMap)state[6], (JoinPoint)state[7]);
  }
}
