/*
 * Keeps a deleteActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.deleteActiveLink_aroundBody22 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure23 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure23(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Every value, the facade in slot 0 included, comes from state, so args has no effect; slot
    // order must match these casts.
    ActiveLinkFacadeImpl.deleteActiveLink_aroundBody22((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
