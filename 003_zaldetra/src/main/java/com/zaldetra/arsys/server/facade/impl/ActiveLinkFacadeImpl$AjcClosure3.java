/*
 * Keeps a createActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.createActiveLink_aroundBody2 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure3 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure3(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Every value, the facade in slot 0 included, comes from state, so args has no effect; slots
    // must match these casts in order.
    ActiveLinkFacadeImpl.createActiveLink_aroundBody2((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (ActiveLink) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
    return null;
  }
}
