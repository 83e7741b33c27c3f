/*
 * Lets AspectJ around advice continue into getProcessLocators through aroundBody64, passing a
 * context, a long and an ObjectPropertyMap, and returning the body's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure65 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade comes from args[0], so proceed arguments pick the receiver. Conversions.longValue
    // turns the boxed state[2] back into the primitive long the body declares.
    return ProcessFacadeImpl.getProcessLocators_aroundBody64((ProcessFacadeImpl)args[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }

  public ProcessFacadeImpl$AjcClosure65(Object[] args) {
    super(args);
  }
}
