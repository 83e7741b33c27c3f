/*
 * Keeps a getActiveLink argument array that locates the link by MetadataDefLocator as an AspectJ
 * AroundClosure; run returns ActiveLinkFacadeImpl.getActiveLink_aroundBody38's result.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure39 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure39(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade comes from args[0] while state[0] stays unread; slot 2 must hold a
    // MetadataDefLocator, not a String, or the cast throws.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody38((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (MetadataDefLocator) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
