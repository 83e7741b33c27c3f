/*
 * Lets AspectJ around advice continue into getProcessLocators through aroundBody66, taking all
 * values from state and returning the body's result directly.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure67 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // state[0] supplies the facade, so run's args are ignored. The long in slot 2 travels boxed in
    // the Object array and is unboxed here.
    return ProcessFacadeImpl.getProcessLocators_aroundBody66((ProcessFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (ObjectPropertyMap)state[3], (JoinPoint)state[4]);
  }

  public ProcessFacadeImpl$AjcClosure67(Object[] args) {
    super(args);
  }
}
