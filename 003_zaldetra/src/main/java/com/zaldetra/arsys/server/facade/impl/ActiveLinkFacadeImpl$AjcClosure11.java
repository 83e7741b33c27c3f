/*
 * Keeps a setActiveLink argument array, with its ActiveLinkSetCriteria, as an AspectJ
 * AroundClosure; run hands it to ActiveLinkFacadeImpl.setActiveLink_aroundBody10 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure11 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure11(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The target facade is read from args[0] while state[0] is left unread; slots 1 to 6 must
    // match these casts in order.
    ActiveLinkFacadeImpl.setActiveLink_aroundBody10((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (ActiveLink) state[2], (ActiveLinkSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
