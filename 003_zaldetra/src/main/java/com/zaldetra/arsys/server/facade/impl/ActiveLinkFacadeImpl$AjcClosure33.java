/*
 * Keeps a String-keyed getActiveLink argument array as an AspectJ AroundClosure; run returns the
 * result of ActiveLinkFacadeImpl.getActiveLink_aroundBody32.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure33 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure33(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // All five values, the facade in slot 0 included, come from state, so args is ignored and the
    // result is returned as is.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody32((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
