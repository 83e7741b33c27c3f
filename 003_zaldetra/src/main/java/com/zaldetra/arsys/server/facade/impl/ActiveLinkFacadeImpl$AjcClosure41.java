/*
 * Keeps a locator-based getActiveLink argument array as an AspectJ AroundClosure; run returns the
 * result of ActiveLinkFacadeImpl.getActiveLink_aroundBody40.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure41 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure41(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // All values, the facade in slot 0 included, come from state, so args is ignored; slot 2 must
    // be a MetadataDefLocator.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody40((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
