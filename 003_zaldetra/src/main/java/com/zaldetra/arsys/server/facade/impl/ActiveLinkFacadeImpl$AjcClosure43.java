/*
 * Keeps a locator-based getActiveLink argument array as an AspectJ AroundClosure; run returns the
 * result of ActiveLinkFacadeImpl.getActiveLink_aroundBody42.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure43 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure43(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // The facade is taken from state[0], not args; the locator in slot 2 and criteria in slot 3
    // must match their casts.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody42((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
