/*
 * Keeps a String-keyed getActiveLink argument array as an AspectJ AroundClosure; run returns the
 * result of ActiveLinkFacadeImpl.getActiveLink_aroundBody36.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure37 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure37(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Every argument, target included, comes from the captured state; whatever the body returns is
    // handed straight back to run's caller.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody36((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
