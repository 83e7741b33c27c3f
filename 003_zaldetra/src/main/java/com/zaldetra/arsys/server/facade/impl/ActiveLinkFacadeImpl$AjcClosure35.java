/*
 * Keeps a String-keyed getActiveLink argument array as an AspectJ AroundClosure; run returns the
 * result of ActiveLinkFacadeImpl.getActiveLink_aroundBody34.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure35 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure35(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade is read from state[0], not args; slots 1 to 4 must hold these types in order or a
    // cast throws.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody34((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (String) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
