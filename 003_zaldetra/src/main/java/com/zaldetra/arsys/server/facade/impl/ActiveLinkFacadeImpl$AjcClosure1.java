/*
 * Keeps a createActiveLink argument array as an AspectJ AroundClosure; run passes it to
 * ActiveLinkFacadeImpl.createActiveLink_aroundBody0 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure1 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure1(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade comes from args[0], not state[0]; slots 1 to 5 must hold these types in this
    // order or a cast throws ClassCastException.
    ActiveLinkFacadeImpl.createActiveLink_aroundBody0((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (ActiveLink) state[2], (String) state[3], (String) state[4], (JoinPoint) state[5]);
    return null;
  }
}
