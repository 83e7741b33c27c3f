/*
 * Keeps a getActiveLinkNames argument array as an AspectJ AroundClosure; run returns what
 * ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody50 produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure51 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure51(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Args is ignored and every value comes from state; the number stored in slot 3 is unboxed to
    // a primitive long before the call.
    return ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody50((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
  }
}
