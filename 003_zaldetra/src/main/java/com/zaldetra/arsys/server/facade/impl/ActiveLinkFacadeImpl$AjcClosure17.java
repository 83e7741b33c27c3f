/*
 * Keeps a setActiveLink argument array as an AspectJ AroundClosure; run forwards it to
 * ActiveLinkFacadeImpl.setActiveLink_aroundBody16 and returns null.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkSetCriteria;
import com.zaldetra.arsys.domain.workflow.ActiveLink;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure17 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure17(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade is taken from state[0] rather than args; slots 1 to 6 must hold these types in
    // this order or a cast throws.
    ActiveLinkFacadeImpl.setActiveLink_aroundBody16((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (ActiveLink) state[2], (ActiveLinkSetCriteria) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    return null;
  }
}
