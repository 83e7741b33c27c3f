/*
 * Keeps a setActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.setActiveLink_aroundBody18 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure19 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure19(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // All arguments, target facade included, are read from the captured state; the args parameter
    // is not consulted, and slot order must match these casts.
    ActiveLinkFacadeImpl.setActiveLink_aroundBody18((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (ActiveLink) state[2], (ActiveLinkSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
