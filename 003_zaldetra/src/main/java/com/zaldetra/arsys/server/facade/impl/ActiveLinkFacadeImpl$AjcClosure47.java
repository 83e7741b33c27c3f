/*
 * Keeps a getActiveLinkNames argument array as an AspectJ AroundClosure; run returns what
 * ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody46 produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure47 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure47(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade comes from args[0]; Conversions.longValue turns the boxed number in slot 3 into
    // the primitive long the body expects.
    return ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody46((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
  }
}
