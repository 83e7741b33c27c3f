/*
 * Keeps a getLocalizedValue call's context, LocalizedRequest, Value and Date in the inherited
 * state array so around-advice can resume it; run invokes the void body method.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.locale.LocalizedRequest;
import com.zaldetra.arsys.domain.value.Value;

import java.util.Date;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class GenericFacadeImpl$AjcClosure113
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure113(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade is read from run's args[0] rather than state[0], so proceed may supply the
    // target; null is returned since the body has no result.
    GenericFacadeImpl.getLocalizedValue_aroundBody112((GenericFacadeImpl)args[0], (CallContext)state[1], (LocalizedRequest)state[2], (Value)state[3], (Date)state[4], (JoinPoint)state[5]);return null;
  }
}
