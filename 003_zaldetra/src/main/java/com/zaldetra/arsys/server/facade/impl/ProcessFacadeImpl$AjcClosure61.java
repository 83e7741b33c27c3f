/*
 * Lets AspectJ around advice continue into getProcesses through aroundBody60, using eleven state
 * values and returning the body's result as is.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ProcessGetMultiCriteria;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ProcessFacadeImpl$AjcClosure61 extends AroundClosure {
  public Object run(Object[] args) {
    Object[] state = this.state;
    // Parameter order mirrors the body's signature. A long in slot 2, a nullable Boolean in slot 4
    // and a primitive boolean in slot 5 are converted separately, because only the primitives need
    // Conversions.
    return ProcessFacadeImpl.getProcesses_aroundBody60((ProcessFacadeImpl)state[0], (CallContext)state[1], Conversions.longValue(state[2]), (String)state[3], (Boolean)state[4], Conversions.booleanValue(state[5]), (List)state[6], (ProcessGetMultiCriteria)state[7], (ObjectPropertyMap)state[8], (List)state[9], (JoinPoint)state[10]);
  }

  public ProcessFacadeImpl$AjcClosure61(Object[] args) {
    super(args);
  }
}
