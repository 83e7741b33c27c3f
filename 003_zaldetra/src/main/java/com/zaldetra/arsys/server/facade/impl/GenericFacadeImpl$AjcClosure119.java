/*
 * Keeps a getLocalizedValue call's facade, context, LocalizedRequest, Value and Date in the
 * inherited state array so around-advice can resume it; run invokes the void body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure119
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure119(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // Slots are read in fixed order from state[0] to the JoinPoint in state[5]; null is returned
    // since the body yields no result.
    GenericFacadeImpl.getLocalizedValue_aroundBody118((GenericFacadeImpl)state[0], (CallContext)state[1], (LocalizedRequest)state[2], (Value)state[3], (Date)state[4], (JoinPoint)state[5]);return null;
  }
}
