/*
 * Keeps a deleteActiveLink argument array, with its DeleteOptions, as an AspectJ AroundClosure;
 * run passes it to ActiveLinkFacadeImpl.deleteActiveLink_aroundBody20.
 */
package com.zaldetra.arsys.server.facade.impl;

import com.zaldetra.arsys.domain.constants.DeleteOptions;
import com.zaldetra.arsys.domain.context.CallContext;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ActiveLinkFacadeImpl$AjcClosure21 extends AroundClosure {

  public ActiveLinkFacadeImpl$AjcClosure21(Object[] state) {
    super(state);
  }

  public Object run(Object[] args) {
    Object[] state = super.state;
    // Facade from args[0], the rest from state slots 1 to 6; state[0] is never read here.
    ActiveLinkFacadeImpl.deleteActiveLink_aroundBody20((ActiveLinkFacadeImpl) args[0], (CallContext) state[1], (String) state[2], (DeleteOptions) state[3], (String) state[4], (String) state[5], (JoinPoint) state[6]);
    // The body method yields no value, so run reports null.
    return null;
  }
}
