/*
 * Keeps a setActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.setActiveLink_aroundBody14 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure15 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure15(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // All seven values, the facade in slot 0 included, come from state, so whatever args run
    // receives has no effect on the call.
    ActiveLinkFacadeImpl.setActiveLink_aroundBody14((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (ActiveLink) state[2], (ActiveLinkSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
