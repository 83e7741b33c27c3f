/*
 * Keeps a locator-based getActiveLink argument array as an AspectJ AroundClosure; run returns the
 * result of ActiveLinkFacadeImpl.getActiveLink_aroundBody44.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.context.CallContext;
import com.zaldetra.arsys.domain.criteria.ActiveLinkGetCriteria;
import com.zaldetra.arsys.domain.locators.MetadataDefLocator;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure45 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure45(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Every argument, target included, is read from the captured state, and the body's result goes
    // back to run's caller unchanged.
    return ActiveLinkFacadeImpl.getActiveLink_aroundBody44((ActiveLinkFacadeImpl) state[0], (CallContext) state[1], (MetadataDefLocator) state[2], (ActiveLinkGetCriteria) state[3], (JoinPoint) state[4]);
  }
}
