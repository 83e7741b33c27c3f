/*
 * Keeps a getActiveLinkNames argument array as an AspectJ AroundClosure; run returns what
 * ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody48 produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure49 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure49(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // All values come from state, the facade in slot 0 included; slot 3 holds a boxed number that
    // Conversions.longValue unboxes to a long.
    return ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody48((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
  }
}
