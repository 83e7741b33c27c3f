/*
 * Keeps a setActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.setActiveLink_aroundBody12 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure13 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure13(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Every value, the facade in slot 0 included, comes from the stored state and args is ignored,
    // so the call is replayed exactly as captured.
    ActiveLinkFacadeImpl.setActiveLink_aroundBody12((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (ActiveLink) state[2], (ActiveLinkSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
