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

public class GenericFacadeImpl$AjcClosure117
  extends AroundClosure
{
  public GenericFacadeImpl$AjcClosure117(Object[] args)
  {
    super(args);
  }

  public Object run(Object[] args) {
    Object[] state = this.state;
    // The facade comes from state[0], not from run's args; run returns null because the body has
    // no value to pass on.
    GenericFacadeImpl.getLocalizedValue_aroundBody116((GenericFacadeImpl)state[0], (CallContext)state[1], (LocalizedRequest)state[2], (Value)state[3], (Date)state[4], (JoinPoint)state[5]);return null;
  }
}
