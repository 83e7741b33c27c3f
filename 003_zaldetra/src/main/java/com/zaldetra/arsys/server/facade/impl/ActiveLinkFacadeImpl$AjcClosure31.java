/*
 * Keeps a getActiveLink argument array, keyed by a String, as an AspectJ AroundClosure; run
 * returns what ActiveLinkFacadeImpl.getActiveLink_aroundBody30 yields.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure31 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure31(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade comes from args[0] and state[0] is unread; the body's result is passed back
    // unchanged.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody30((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
