/*
 * Keeps a getActiveLinkNames argument array as an AspectJ AroundClosure; run returns what
 * ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody52 produces.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.properties.ObjectPropertyMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ActiveLinkFacadeImpl$AjcClosure53 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure53(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The target facade comes from state[0]; Conversions.longValue converts slot 3's boxed number
    // to long, and the body's result is returned unchanged.
    return ActiveLinkFacadeImpl.getActiveLinkNames_aroundBody52((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], Conversions.longValue(state[3]), (ObjectPropertyMap) state[4], (JoinPoint) state[5]);
  }
}
